package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseRequest;

/**
 * Request sending statement options for one guest. The header is filled in by BaseRequest's field
 * initializer when the request is constructed.
 */
public class SetStatementOptionsRequest extends BaseRequest {
    /**
     * Boxed Integer, so it can be left null. Nothing here checks that it is set.
     */
    private Integer GuestId;
    private StatementOptions StatementOptions;

    /**
     * @return the guestId
     */
    public Integer getGuestId() {
        return GuestId;
    }

    /**
     * @param guestId
     *            the guestId to set
     */
    public void setGuestId(Integer guestId) {
        GuestId = guestId;
    }

    /**
     * @return the statementOptions
     */
    public StatementOptions getStatementOptions() {
        return StatementOptions;
    }

    /**
     * @param statementOptions
     *            the statementOptions to set
     */
    public void setStatementOptions(StatementOptions statementOptions) {
        StatementOptions = statementOptions;
    }

    /**
     * This class is static, so it can be built with new
     * SetStatementOptionsRequest.StatementOptions() without a request instance. It has the same
     * fields as the response's inner class but is a distinct type.
     */
    public static class StatementOptions {

        /**
         * All three fields are boxed types and start null.
         */
        private String EmailAddress;
        private Boolean EnableEmail;
        private Boolean EnablePaperless;

        /**
         * @return the emailAddress
         */
        public String getEmailAddress() {
            return EmailAddress;
        }

        /**
         * @param emailAddress
         *            the emailAddress to set
         */
        public void setEmailAddress(String emailAddress) {
            EmailAddress = emailAddress;
        }

        /**
         * @return the enableEmail
         */
        public Boolean getEnableEmail() {
            return EnableEmail;
        }

        /**
         * @param enableEmail
         *            the enableEmail to set
         */
        public void setEnableEmail(Boolean enableEmail) {
            EnableEmail = enableEmail;
        }

        /**
         * @return the enablePaperless
         */
        public Boolean getEnablePaperless() {
            return EnablePaperless;
        }

        /**
         * @param enablePaperless
         *            the enablePaperless to set
         */
        public void setEnablePaperless(Boolean enablePaperless) {
            EnablePaperless = enablePaperless;
        }
    }
}
