// Stand-in for pjsua2's Endpoint: the library's life cycle, transports and log, kept in memory (no sockets, no sound device).
package org.pjsip.pjsua2;

public class Endpoint {
    private static Endpoint sInstance;
    private EpConfig mConfig;
    private int mTransportCount;
    private boolean mStarted;
    private final AudDevManager mAudDevManager = new AudDevManager();

    public void libCreate() throws Exception {
        sInstance = this;
    }

    public Version libVersion() {
        return new Version();
    }

    public void libInit(EpConfig config) throws Exception {
        if (sInstance != this)
            throw new Exception("libCreate() has not been called");
        mConfig = config;
        log(4, "libInit: " + config.getUaConfig().userAgent);
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        if (mConfig == null)
            throw new Exception("libInit() has not been called");
        log(4, type + " transport on port " + config.port);
        return mTransportCount++;
    }

    public void libStart() throws Exception {
        if (mConfig == null)
            throw new Exception("libInit() has not been called");
        mStarted = true;
    }

    public void libDestroy() throws Exception {
        if (sInstance == this)
            sInstance = null;
        mStarted = false;
    }

    public void delete() {
    }

    public AudDevManager audDevManager() throws Exception {
        return mAudDevManager;
    }

    static AudioMedia capture() {
        return sInstance.mAudDevManager.mCapture;
    }

    static boolean isStarted() {
        return sInstance != null && sInstance.mStarted;
    }

    static void log(int level, String msg) {
        if (sInstance == null || sInstance.mConfig == null)
            return;
        LogConfig config = sInstance.mConfig.getLogConfig();
        // consoleLevel is never read and a missing writer drops the line, so nothing ever reaches
        // the console, while pjsip prints lines up to that level.
        if (config.writer == null || level > config.level)
            return;
        // Only the CR and newline bits of decor are applied here, while pjsip also adds time,
        // sender and other parts as further bits ask.
        if ((config.decor & pj_log_decoration.PJ_LOG_HAS_CR.swigValue()) != 0)
            msg += "\r";
        if ((config.decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0)
            msg += "\n";
        config.writer.write(new LogEntry(msg));
    }
}
