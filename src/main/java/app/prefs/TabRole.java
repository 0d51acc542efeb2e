/*
 * Three roles a tab can have, with no string values, unlike the other enums here.
 */
package app.prefs;

public enum TabRole
{
    MAIN,
    OTHER,
    ASSISTANT;
}
