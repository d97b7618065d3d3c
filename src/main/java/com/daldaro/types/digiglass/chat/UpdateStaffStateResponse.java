/*
 * Adds no fields, so it carries only the inherited ResponseHeader.
 */
package com.daldaro.types.digiglass.chat;

import com.daldaro.types.digiglass.common.BaseResponse;

public class UpdateStaffStateResponse extends BaseResponse {

}
