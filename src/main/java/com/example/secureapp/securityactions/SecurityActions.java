package com.example.secureapp.securityactions;

import android.os.Bundle;

/**
 * The actions taken for each kind of security event.
 */
public class SecurityActions {

    final SecurityActionService service;

    SecurityActions(SecurityActionService service) {
        this.service = service;
    }

    void firstTierActions(Bundle bundle) {
    }

    void secondTierActions(Bundle bundle) {
    }

    void smsReceivedActions(Bundle bundle) {
    }

    void simChangedActions(Bundle bundle) {
    }

    void batteryLowActions(Bundle bundle) {
    }

    void failedLoginActions(Bundle bundle) {
    }

    void motionSenseActions(Bundle bundle) {
    }

    void stopService() {
        service.stopSelf();
    }
}
