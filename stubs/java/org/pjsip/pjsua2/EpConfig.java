// Stand-in for pjsua2's EpConfig: the endpoint's log and user-agent settings.
package org.pjsip.pjsua2;

public class EpConfig {
    private final LogConfig mLogConfig = new LogConfig();
    private final UaConfig mUaConfig = new UaConfig();

    public LogConfig getLogConfig() {
        return mLogConfig;
    }

    public UaConfig getUaConfig() {
        return mUaConfig;
    }
}
