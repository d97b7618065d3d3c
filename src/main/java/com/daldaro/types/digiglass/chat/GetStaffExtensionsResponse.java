package com.daldaro.types.digiglass.chat;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * Reply to GetStaffExtensions; no caller reads more than the inherited response header.
 */
public class GetStaffExtensionsResponse extends BaseResponse {

}
