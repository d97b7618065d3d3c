/*
 * Response wrapping a list of SurveyItem values. The constructor starts it empty, the getter
 * returns that live list, and the setter swaps in the caller's list, null included.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetRatingScaleGroupItemResponse extends BaseResponse {

    private List<SurveyItem> Item;

    public GetRatingScaleGroupItemResponse(){
        Item = new ArrayList<SurveyItem>();
    }

    public List<SurveyItem> getItem() {
        return Item;
    }

    public void setItem(List<SurveyItem> item) {
        Item = item;
    }
}
