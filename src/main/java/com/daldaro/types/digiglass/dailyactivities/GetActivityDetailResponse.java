/*
 * Response carrying one ActivityNonScheduled; because that field type is deprecated, compiling
 * this class produces a deprecation warning.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseResponse;

public class GetActivityDetailResponse extends BaseResponse {

    private ActivityNonScheduled Activity;

    public ActivityNonScheduled getActivity() {
        return Activity;
    }

    public void setActivity(ActivityNonScheduled Activity) {
        this.Activity = Activity;
    }
}
