package com.daldaro.types.digiglass.excursions;

/**
 * Paging request for the ports with the tours on the guest's wish list.
 */
public class GetPortWithTourInterestListRequest extends GetTourInterestListRequest {
}
