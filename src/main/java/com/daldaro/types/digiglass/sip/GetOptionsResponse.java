/*
 * Response type wrapping one SipOptions object of SIP settings. These cover server address and
 * port, guest-calling and voicemail flags, a voicemail dial-in number, an off-property calling
 * prefix and billing rate, a help text and an id. The SipOptions field starts null, so readers
 * must check it before reaching the settings. Every setting is a boxed or reference type that may
 * also be null.
 */
package com.daldaro.types.digiglass.sip;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetOptionsResponse extends BaseResponse {
    private SipOptions SipOptions;

    public SipOptions getSipOptions() {
        return SipOptions;
    }

    public void setSipOptions(SipOptions sipOptions) {
        SipOptions = sipOptions;
    }


    /**
     * Non-static inner class; build it with an enclosing response, e.g. response.new SipOptions().
     */
    public class SipOptions {
        private Boolean DisableGuestCalling;
        private Boolean EnableVoicemail;
        private String HelpDescription;
        private Integer Id;
        /**
         * Double is a binary floating-point type, so a rate such as 0.1 is held only
         * approximately, and sums of many such amounts can drift by tiny fractions.
         */
        private Double OffPropertyBillingRate;
        private String OffPropertyCallingPrefix;
        /**
         * Held as text and not parsed or validated here; the port is kept separately in
         * ServerPort, so the caller must join the two to form an address.
         */
        private String ServerIP;
        private Integer ServerPort;
        private String VoicemailDialInNumber;

        public Boolean getDisableGuestCalling() {
            return DisableGuestCalling;
        }

        public void setDisableGuestCalling(Boolean disableGuestCalling) {
            DisableGuestCalling = disableGuestCalling;
        }

        public Boolean getEnableVoicemail() {
            return EnableVoicemail;
        }

        public void setEnableVoicemail(Boolean enableVoicemail) {
            EnableVoicemail = enableVoicemail;
        }

        public String getHelpDescription() {
            return HelpDescription;
        }

        public void setHelpDescription(String helpDescription) {
            HelpDescription = helpDescription;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public Double getOffPropertyBillingRate() {
            return OffPropertyBillingRate;
        }

        public void setOffPropertyBillingRate(Double offPropertyBillingRate) {
            OffPropertyBillingRate = offPropertyBillingRate;
        }

        public String getOffPropertyCallingPrefix() {
            return OffPropertyCallingPrefix;
        }

        public void setOffPropertyCallingPrefix(String offPropertyCallingPrefix) {
            OffPropertyCallingPrefix = offPropertyCallingPrefix;
        }

        public String getServerIP() {
            return ServerIP;
        }

        public void setServerIP(String serverIP) {
            ServerIP = serverIP;
        }

        public Integer getServerPort() {
            return ServerPort;
        }

        public void setServerPort(Integer serverPort) {
            ServerPort = serverPort;
        }

        public String getVoicemailDialInNumber() {
            return VoicemailDialInNumber;
        }

        public void setVoicemailDialInNumber(String voicemailDialInNumber) {
            VoicemailDialInNumber = voicemailDialInNumber;
        }
    }
}
