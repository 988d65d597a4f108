/*
 * Sends menu warnings, together with their cause, to one SLF4J logger named after MenuLog; the
 * class has no instances.
 */
package punchy.client.menu.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The menu's warnings. */
public final class MenuLog {
    private static final Logger LOGGER = LoggerFactory.getLogger(MenuLog.class);

    private MenuLog() {
    }

    public static void warn(String message, Throwable cause) {
        LOGGER.warn(message, cause);
    }
}
