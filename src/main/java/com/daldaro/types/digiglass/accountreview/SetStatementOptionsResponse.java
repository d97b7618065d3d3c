/*
 * Adds no fields, so it carries only the inherited ResponseHeader.
 */
package com.daldaro.types.digiglass.accountreview;

import com.daldaro.types.digiglass.common.BaseResponse;

public class SetStatementOptionsResponse extends BaseResponse {

}
