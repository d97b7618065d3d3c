/*
 * Response to a contact request; it adds nothing to BaseResponse.
 */
package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.BaseResponse;

public class ContactMeResponse extends BaseResponse {
}
