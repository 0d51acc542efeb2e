package app.events;

public enum EventType
        implements j2.f_2 {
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
