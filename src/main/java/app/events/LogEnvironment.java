/*
 * Enumerates logging environments, numbered from unknown at 0 to production at 3, each exposing
 * its integer through getNumber for NumberedEnum encoding.
 */
package app.events;

import com.google.firebase.encoders.json.NumberedEnum;

public enum LogEnvironment
        implements NumberedEnum {
    LOG_ENVIRONMENT_UNKNOWN(0),
    LOG_ENVIRONMENT_AUTOPUSH(1),
    LOG_ENVIRONMENT_STAGING(2),
    LOG_ENVIRONMENT_PROD(3);

    private final int number;

    LogEnvironment(int number) {
        this.number = number;
    }

    public int getNumber() {
        return this.number;
    }
}
