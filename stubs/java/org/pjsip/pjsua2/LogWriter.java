// Stand-in for pjsua2's LogWriter: receives each log line the stack writes.
package org.pjsip.pjsua2;

public abstract class LogWriter {
    public abstract void write(LogEntry entry);
}
