/*
 * Stand-in for the host platform's log factory: hands each log call on to slf4j, so "{}"
 * placeholders and a trailing exception print as written.
 */
package kd.bos.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        Logger logger = LoggerFactory.getLogger(type);
        return logger::info;
    }
}
