/*
 * Carries a response's success flag and error details; two helpers turn them into display text.
 */
package com.daldaro.types.digiglass.common;

import java.io.Serializable;

public class ResponseHeader implements Serializable {
    private static final long serialVersionUID = 5612633831616038186L;
    public Integer ErrorCode;
    public String ErrorDescription;
    public String InnerError;
    public boolean IsSuccess;
    public String PropertyCode;
    
    
    public String getErrorDescription(String friendlyMessage){
        // Only code 1000 with "Unknown error." (any case) swaps in friendlyMessage; code 404 gives
        // "404: " plus ErrorDescription.
        if ((ErrorDescription != null) && (ErrorCode != null) && ErrorCode == 1000 && ErrorDescription.equalsIgnoreCase("Unknown error.")){
            return ErrorCode + ": " + friendlyMessage;
        }else{
            return ErrorCode + ": " + ErrorDescription;
        }
    }
    
    /**
     * Uses the same test as getErrorDescription but omits the code prefix.
     */
    public String getErrorDescNoCode(String friendlyMessage){
        if ((ErrorDescription != null) && (ErrorCode != null) && ErrorCode == 1000 && ErrorDescription.equalsIgnoreCase("Unknown error.")){
            return friendlyMessage;
        }else{
            return ErrorDescription;
        }
    }
}
