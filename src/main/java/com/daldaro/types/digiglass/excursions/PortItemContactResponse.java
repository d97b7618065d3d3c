/*
 * Adds no members, so its content is whatever BaseResponse declares.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseResponse;

public class PortItemContactResponse extends BaseResponse {
}
