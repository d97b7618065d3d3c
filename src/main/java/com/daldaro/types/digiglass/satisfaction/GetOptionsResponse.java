/*
 * Response type wrapping one Options object of three texts: a thank-you for complaints, one for
 * compliments, and instructions. The Options field starts null, unlike the list fields elsewhere,
 * so callers must check it before reading the texts.
 */
package com.daldaro.types.digiglass.satisfaction;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetOptionsResponse extends BaseResponse {
    private Options Options;

    public Options getOptions() {
        return Options;
    }

    public void setOptions(Options options) {
        Options = options;
    }

    /**
     * Inner (non-static) class, so building one in code needs an enclosing response, e.g.
     * response.new Options().
     */
    public class Options {
        private String ComplaintThankYou;
        private String ComplimentThankYou;
        private String Instructions;

        public String getComplaintThankYou() {
            return ComplaintThankYou;
        }

        public void setComplaintThankYou(String complaintThankYou) {
            ComplaintThankYou = complaintThankYou;
        }

        public String getComplimentThankYou() {
            return ComplimentThankYou;
        }

        public void setComplimentThankYou(String complimentThankYou) {
            ComplimentThankYou = complimentThankYou;
        }

        public String getInstructions() {
            return Instructions;
        }

        public void setInstructions(String instructions) {
            Instructions = instructions;
        }
    }
}
