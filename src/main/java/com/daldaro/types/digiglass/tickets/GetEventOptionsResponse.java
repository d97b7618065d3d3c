/*
 * Response whose only addition is a public Options field, read and written directly with no
 * accessors.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetEventOptionsResponse extends BaseResponse {
    public Options Options;
}
