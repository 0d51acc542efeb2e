/*
 * Names how a question's choices are presented: radio buttons, checkboxes, a date or a time.
 */
package app.plan;

public enum ControlType
{
    RADIO_BUTTONS, CHECKBOXES, DATE, TIME
}
