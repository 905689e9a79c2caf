package codegen;

/**
 * Issues product codes: "PROD" followed by the millisecond clock, moved on by one when the clock
 * has not advanced since the last code, so two calls never give the same code.
 */
public final class CodeGenerator {

    private static long lastMillis;

    private CodeGenerator() {
    }

    public static synchronized String generate() {
        long now = System.currentTimeMillis();
        lastMillis = now > lastMillis ? now : lastMillis + 1;
        return "PROD" + lastMillis;
    }
}
