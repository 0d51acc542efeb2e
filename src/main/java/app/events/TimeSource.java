/*
 * Supplies two long readings: a start time and an elapsed time.
 */
package app.events;

public interface TimeSource {
    long getStartTime();

    long getElapsedTime();
}
