package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * Response holding the statement options. The response header comes from BaseResponse.
 */
public class GetStatementOptionsResponse extends BaseResponse {
    /**
     * The field has the same name as its type. Inside this class the simple name in an expression
     * means the field, so the type must be written qualified.
     */
    private StatementOptions StatementOptions;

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
     * This is a non-static inner class, so building one outside a response needs an enclosing
     * instance, as in response.new StatementOptions(). It is a separate type from
     * SetStatementOptionsRequest.StatementOptions, so values must be copied between the two field
     * by field.
     */
    public class StatementOptions {
        /**
         * All three fields are boxed types, so each starts null and stays null when not supplied.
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
