/*
 * Adds no members; a package-private abstract subtype of FileReadWrite inheriting its behavior
 * unchanged.
 */
package app.io;

abstract class FileOps extends FileReadWrite {
}
