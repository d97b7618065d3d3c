/*
 * Request reporting one error as public string fields for an identifier, message, stack trace and
 * method name; each stays null unless assigned.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class LogErrorRequest extends BaseRequest {

    public String Identifier;

    public String Message;

    public String StackTrace;

    public String MethodName;
}
