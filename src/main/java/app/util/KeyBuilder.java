package app.util;

/**
 * Joins the pieces of preference keys and display texts.
 */
public final class KeyBuilder {

    private KeyBuilder() {
    }

    public static String build(String prefix, int index, String suffix) {
        return prefix + index + suffix;
    }

    /** Appends both texts to the builder and returns its whole text. */
    public static String build(StringBuilder sb, String text, String suffix) {
        sb.append(text);
        sb.append(suffix);
        return sb.toString();
    }
}
