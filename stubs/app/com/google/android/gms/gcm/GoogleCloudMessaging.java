/*
 * Stand-in for Google Play services GCM (GoogleCloudMessaging), which no registry serves.
 * Only the token scope that the app asks for is given.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
