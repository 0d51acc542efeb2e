/*
 * Enumerates event kinds, each holding a fixed integer that getNumber returns for NumberedEnum
 * encoding.
 */
package app.events;

import com.google.firebase.encoders.json.NumberedEnum;

public enum EventType
        implements NumberedEnum {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);

    private final int number;

    EventType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return this.number;
    }
}
