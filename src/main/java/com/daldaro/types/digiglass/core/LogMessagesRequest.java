/*
 * Request sending a batch of LogMessage entries in one array, which stays null until assigned.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseRequest;

public class LogMessagesRequest extends BaseRequest {
    public LogMessage[] LogMessages;
}
