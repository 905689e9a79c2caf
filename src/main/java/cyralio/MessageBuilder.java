package cyralio;

/**
 * Joins a message prefix and a value into one log or toast text.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    /** The prefix followed by the value; a null value reads "null". */
    public static String concat(String prefix, String value) {
        return prefix + value;
    }
}
