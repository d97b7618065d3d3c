/*
 * Deprecated response wrapping one ActivityNonScheduled; it matches GetActivityDetailResponse
 * field for field and differs only in its annotation.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseResponse;

@Deprecated
public class GetActivityDetailsResponse extends BaseResponse {

    private ActivityNonScheduled Activity;

    public ActivityNonScheduled getActivity() {
        return Activity;
    }

    public void setActivity(ActivityNonScheduled activity) {
        this.Activity = activity;
    }
}
