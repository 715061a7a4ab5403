/*
 * Holds one process-wide log sink; log prefixes each message with the current date and time and
 * drops it while no sink is set.
 */
package asia.dbt.thundercrypt.core.log;

import java.util.Date;
import java.util.function.Consumer;

public class LoggingPoint {

    private static Consumer<String> action;
    private static boolean isInit = false;

    public static void setLogAction(Consumer<String> logAction) {
        isInit = logAction != null;
        action = logAction;
    }

    public static void log(String message) {
        if (isInit) {
            action.accept ("[" + new Date() + "] " + message);
        }
    }
}
