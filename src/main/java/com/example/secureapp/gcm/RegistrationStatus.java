/*
 * Declares two queries: whether the device is registered, and its registration token.
 */
package com.example.secureapp.gcm;

public interface RegistrationStatus {
    boolean isRegistered();
    String getRegistrationToken();
}
