package com.example.secureapp.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.example.secureapp.AppConstants;

/*
* Service that requests an OAuth2 auth token for the user's Gmail account through the AccountManager
**/

public class AuthTokenAccountManagerService extends Service {

    private static final String LOG_TAG = AuthTokenAccountManagerService.class.getSimpleName();
    private final int minSdkLevel;

    /**
     * Written by ServiceTokenCallback before it wakes waiters; null until a token arrives, and
     * null again if the result carries none. OAuthMailSender clears it before it asks for one.
     */
    static String authToken = null;
    private static String userEmail = null;

    /**
     * One monitor shared by waitForToken and wakeWaiters across all instances.
     */
    private static Object lock = new Object();		// Token lock

    Service service;						// Reference to the service

    public AuthTokenAccountManagerService() {
        this.minSdkLevel = 14;
    }

    /**
     * Gets the auth token from the service
     * @return auth token
     */
    public static String getAuthToken() {
        return AuthTokenAccountManagerService.authToken;
    }

    /**
     * Blocks the calling thread while waiting on the token
     * @param timeout Total time for which the thread will be blocked
     * @return true if the wait was not interrupted otherwise false
     */
    public static boolean waitForToken(long timeout) {


        synchronized (AuthTokenAccountManagerService.lock) {

            // A timeout of 0 makes Object.wait block until notified, so a negative value also
            // means waiting indefinitely, not returning at once.
            if (timeout < 0) {
                timeout = 0;
            }

            try {
                // A token that arrived before the wait ends it at once. Returns true after a
                // notify and after a timeout alike, so true does not mean a token was set; check
                // getAuthToken.
                if (AuthTokenAccountManagerService.authToken == null) {
                    AuthTokenAccountManagerService.lock.wait(timeout);
                }
                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (AppConstants.isDebugMode && e.getMessage() != null && !e.getMessage().isEmpty()) {
                    Log.e(AuthTokenAccountManagerService.LOG_TAG, e.getMessage());
                }

                return false;
            }
        }
    }

    /**
     * Gets the user email id
     * @return email id of the user
     */
    public static String getUserEmail() {
        return AuthTokenAccountManagerService.userEmail;
    }

    /**
     * wake sleeping threads
     */
    public static void wakeWaiters() {
        try {
            // notifyAll must run while holding the lock, or it throws
            // IllegalMonitorStateException.
            synchronized (AuthTokenAccountManagerService.lock) {
                AuthTokenAccountManagerService.lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (AppConstants.isDebugMode && e.getMessage() != null && !e.getMessage().isEmpty()) {
                Log.e(AuthTokenAccountManagerService.LOG_TAG, e.getMessage());
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; binding is not supported.
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            super.onStartCommand(intent, flags, startId);
            // Kept so ServiceTokenCallback can end this instance through stopSelf.
            this.service = this;
            Log.d(LOG_TAG, "getting all the user accounts");
            AccountManager manager = AccountManager.get(this);
            Account[] accounts = manager.getAccountsByType("com.google");
            Account[] gmailAccounts = accounts;
            int totalAddresses = accounts.length;
            int last = 0;

            // Pick the first Gmail account; none found leads to the exception path below
            while (true) {
                if (last >= totalAddresses) {
                    gmailAccounts = null;
                    break;
                }

                Account account = gmailAccounts[last];
                if (account.name.contains("@gmail.com")) {
                    gmailAccounts = new Account[]{account};
                    break;
                }

                ++last;
            }

            // gmailAccounts now holds exactly the one matching account.
            AuthTokenAccountManagerService.userEmail = gmailAccounts[0].name;
            Log.d(LOG_TAG, "User email = " + AuthTokenAccountManagerService.userEmail);
            Log.d(LOG_TAG, "Signingup to receive the auth token");
            int sdkVersion = Build.VERSION.SDK_INT;
            Log.d(LOG_TAG, "Current device SDk version = " + sdkVersion);
            // Level 14 and up uses the getAuthToken overload that takes an options Bundle; lower
            // levels use the one without it.
            if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Log.d(LOG_TAG, "Calling api for api level 14 and above");
                // true asks the framework to post a notification when the user must grant access;
                // a null handler runs the callback on the main thread.
                manager.getAuthToken(gmailAccounts[0], "oauth2:https://mail.google.com/", null, true, new ServiceTokenCallback(this), null);
            } else {
                Log.d(LOG_TAG, "Calling api for api level less than 14");
                manager.getAuthToken(gmailAccounts[0], "oauth2:https://mail.google.com/", true, new ServiceTokenCallback(this), null);
            }

            // START_STICKY lets the system restart the service after killing it; the
            // failure path returns the same.
            return START_STICKY;
        } catch (Exception e) {
            e.printStackTrace();
            if (AppConstants.isDebugMode && e.getMessage() != null && !e.getMessage().isEmpty()) {
                Log.e(LOG_TAG, e.getMessage());
            }

            return START_STICKY;
        }
    }
}
