package format;

/**
 * Number formatting for the timer texts.
 */
public final class TimeFormat {

    /**
     * Two digits at least: 5 gives "05", 42 gives "42".
     */
    public static String pad(long value) {
        // Values of 100 or more keep all their digits: 123 gives "123".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
