/*
 * Adds no fields, so it carries only the inherited RequestHeader.
 */
package com.daldaro.types.digiglass.chat;

import com.daldaro.types.digiglass.common.BaseRequest;

public class GetStaffExtensionsRequest extends BaseRequest {

}
