/*
 * Holds integer codes for the invitation state of a SIP call, grouped in InvState and numbered one
 * to seven.
 */
package com.daldaro.service.sip;

public class SipCallSession
{
    public static class InvState
    {
        public static final int CALLING         = 1;
        public static final int INCOMING        = 2;
        public static final int EARLY           = 3;
        public static final int CONNECTING      = 4;
        public static final int CONFIRMED       = 5;
        public static final int DISCONNECTED    = 6;
        public static final int RINGING         = 7;
    }
}
