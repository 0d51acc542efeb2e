/*
 * Declares a public class with no fields or methods.
 */
package app.resource;

public class EmptyBase {
}
