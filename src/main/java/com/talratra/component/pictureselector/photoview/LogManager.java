package com.talratra.component.pictureselector.photoview;

public final class LogManager {
    /**
     * Static and shared, so setLogger changes the logger for every later getLogger call, and a
     * null passed in comes back as null.
     */
    private static Logger logger = new LoggerDefault();

    /**
     * Set a custom {@link Logger} implementation for the library.
     */
    public static void setLogger(Logger value) {
        logger = value;
    }

    /**
     * Get the current logger.
     */
    public static Logger getLogger() {
        return logger;
    }
}
