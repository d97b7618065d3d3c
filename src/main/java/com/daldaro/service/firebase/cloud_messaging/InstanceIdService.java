package com.daldaro.service.firebase.cloud_messaging;

import com.daldaro.common.GoogleCloud;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Used to manage updating the registration key.
 */
public class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // If you need to handle the generation of a token, initially or
        // after a refresh this is where you should do that.

        GoogleCloud.updateGcmRegistrationId(FirebaseInstanceId.getInstance().getToken());
    }
}
