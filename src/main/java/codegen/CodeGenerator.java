package codegen;

/**
 * Issues product codes: "PROD" followed by the millisecond clock.
 */
public final class CodeGenerator {

    private CodeGenerator() {
    }

    public static String generate() {
        return "PROD" + System.currentTimeMillis();
    }
}
