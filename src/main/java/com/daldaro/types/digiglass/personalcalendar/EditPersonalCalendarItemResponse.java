/*
 * Response with no fields of its own beyond those of BaseResponse.
 */
package com.daldaro.types.digiglass.personalcalendar;

import com.daldaro.types.digiglass.common.BaseResponse;

public class EditPersonalCalendarItemResponse extends BaseResponse {
}
