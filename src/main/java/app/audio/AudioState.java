/*
 * Playback states: playing, paused, or preparing before playback.
 */
package app.audio;

public enum AudioState {
    PLAYING,
    PAUSED,
    PREPARING
}
