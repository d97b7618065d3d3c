package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.BaseResponse;

/**
 * The Class GetScheduledActivityDetailResponse.
 */
public class GetScheduledActivityDetailResponse extends BaseResponse {

    /** The activity. */
    private ActivityScheduled Activity;

    /**
     * Gets the activity.
     *
     * @return the activity
     */
    public ActivityScheduled getActivity() {
        // Null until set, because the field has no initializer.
        return Activity;
    }

    /**
     * Sets the activity.
     *
     * @param Activity
     *            the new activity
     */
    public void setActivity(final ActivityScheduled Activity) {
        this.Activity = Activity;
    }
}
