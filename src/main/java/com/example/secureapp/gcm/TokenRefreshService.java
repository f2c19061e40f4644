/*
 * Listener service for instance ID token refreshes; onTokenRefresh does nothing beyond calling the
 * base implementation.
 */
package com.example.secureapp.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

public class TokenRefreshService extends InstanceIDListenerService {

    public TokenRefreshService() {
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
