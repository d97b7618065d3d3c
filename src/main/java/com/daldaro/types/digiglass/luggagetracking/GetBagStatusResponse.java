/*
 * Response listing bags with a nullable outbound flag. The list starts empty and getBags returns
 * it directly.
 */
package com.daldaro.types.digiglass.luggagetracking;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetBagStatusResponse extends BaseResponse {
	
	/**
	 * Initialized to an empty ArrayList, so a response whose list is never set still iterates as
	 * zero bags.
	 */
	private List<Bag> Bags = new ArrayList<Bag>();
	public List<Bag> getBags() {
        return Bags;
    } 
    public void setBags(List<Bag> Bags) {
        this.Bags = Bags;
    }
	
	private Boolean IsOutbound;
    public Boolean getIsOutbound() {
        return IsOutbound;
    } 
    public void setIsOutbound(Boolean IsOutbound) {
        this.IsOutbound = IsOutbound;
    }
	

}
