package app;

/**
 * The SDK side's global switches.
 */
public final class SDKGlobals {
    // Prints the stack traces that the SDK side otherwise swallows.
    public static boolean debug = false;
}
