/*
 * Holds the adaptive launcher icon parts; the two image states are created once and filled in
 * through their getters, while the colour and inset are set directly.
 */
package config;

import app.resource.State;

/** The adaptive launcher icon: foreground and background images, background colour, inset. */
public class AppIcon {
    private final State foreground = new State();
    private final State background = new State();
    private String backgroundColor;
    private float foregroundInset;

    public State getForeground() {
        return foreground;
    }

    public State getBackground() {
        return background;
    }

    public void setBackgroundColor(String color) {
        this.backgroundColor = color;
    }

    public void setForegroundInset(float inset) {
        this.foregroundInset = inset;
    }
}
