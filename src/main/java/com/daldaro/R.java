package com.daldaro;

public final class R {
    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131099648;
        public static final int fcm_fallback_notification_channel_label = 2131100374;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361797;
    }
}
