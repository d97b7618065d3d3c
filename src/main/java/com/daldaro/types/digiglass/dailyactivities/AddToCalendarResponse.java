/*
 * Response for the add-to-calendar call; it adds nothing to BaseResponse.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseResponse;

public class AddToCalendarResponse extends BaseResponse {

}
