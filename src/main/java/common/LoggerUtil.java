package common;

import error.ExceptionUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggerUtil {

    private static final String PROPERTIES_FILE_LOCATION = "resources/logging.properties";

    /** Prevents instantiation of this utility class. */
    private LoggerUtil() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Returns a formatted logger object.
     *
     * @param loggingClass class the logger is for
     * @return the configured logger
     */
    public static Logger getLoggerForClass(Class<?> loggingClass) {
        // Resetting the global LogManager drops handlers from every logger, so each call
        // reconfigures logging for the whole process. The properties path is relative to the
        // working directory.
        LogManager.getLogManager().reset();

        try (FileInputStream config = new FileInputStream(PROPERTIES_FILE_LOCATION)) {
            LogManager.getLogManager().readConfiguration(config);
        } catch (IOException | SecurityException e) {
            ExceptionUtil.handleCriticalException(e, "Logger failed to read config file");
        }

        return Logger.getLogger(loggingClass.getName());
    }
}
