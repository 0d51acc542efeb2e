/*
 * Two-valued result telling a caller whether to continue or terminate.
 */
package app.resource;

public enum Outcome {
	CONTINUE,
	TERMINATE
}
