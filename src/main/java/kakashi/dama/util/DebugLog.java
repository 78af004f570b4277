package kakashi.dama.util;

// Logging hooks; all of them are no-ops.
public class DebugLog {

    /**
     * Calls cost nothing here, so call sites can stay in release builds.
     */
    public static void info(String s) {
    }

    public static void logException(Exception e) {
    }

    public static void warn(String message) {
    }
}
