/*
 * Pairs an attempt number with its time; only the number can be read back.
 */
package quiz;

import java.util.Date;

public class Attempt {
    private int number;
    private final Date time;

    public Attempt(int number, Date time) {
        this.number = number;
        this.time = time;
    }

    public int getNumber() {
        return number;
    }
}
