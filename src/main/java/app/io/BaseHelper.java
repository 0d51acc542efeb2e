/*
 * Declares an empty package-private abstract type with no members or behavior.
 */
package app.io;

abstract class BaseHelper {
}
