package com.daldaro.types.digiglass.excursions;

/**
 * Paging request for the port list; the same shape as GetTourInterestListRequest.
 */
public class GetPortListRequest extends GetTourInterestListRequest {
}
