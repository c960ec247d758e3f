/*
 * Log handler that accepts every level and passes each record to LogSupport.write. Along with the
 * record it sends a single-element list holding one class name, Level.ALL, and the shared
 * LogSupport logger set and formatter.
 */
package unnamed;

import java.util.Set;
import java.util.logging.Level;

public final class UtilLogBackend extends BaseLogHandler {
    public final Level level;
    public final Set loggers;
    public final LogFormatter formatter;

    public UtilLogBackend(String name) {
        super(name);
        Level level = Level.ALL;
        Set loggers = LogSupport.LOGGERS;
        this.level = level;
        this.loggers = loggers;
        this.formatter = LogSupport.FORMATTER;
    }

    @Override
    public final boolean isLoggable(Level level) {
        return true;
    }

    /**
     * The class name comes from the record's CLASS_NAME metadata, else from the handler's
     * className field, else from the log site. Without a site, Logger2.report is called and the
     * record is not written.
     */
    @Override
    public final void publish(LogRecord record) {
        String className = (String) record.metadata().get(LogKey.CLASS_NAME);
        if (className == null) {
            className = (String) this.className;
        }
        if (className == null) {
            LogOrigin site = record.site;
            if (site == null) {
                Logger2.report("cannot request log site information prior to postProcess()");
                return;
            }
            className = site.getClassName();
            // Strips nested-class suffixes, searching for '$' only after the last dot, so
            // "a.b.Outer$Inner" becomes "a.b.Outer".
            int dollar = className.indexOf('$', className.lastIndexOf('.'));
            if (dollar >= 0) {
                className = className.substring(0, dollar);
            }
        }
        LogFormatter formatter = this.formatter;
        LogSupport.write(record, ListHelpers.singleton(className), this.level, this.loggers, formatter);
    }
}
