package com.example.secureapp.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Log;

import com.example.secureapp.SecureApp;

/*
*   Starts the OAuth2 flow for the user's Gmail account and invokes run()
*   of TokenCallback when the token is received
*/
public class GoogleAuthHelper {

    private static final String LOG_TAG = GoogleAuthHelper.class.getSimpleName();

    public void requestAuthToken(Activity activity) {
        try {

            AccountManager accountManager = AccountManager.get(activity);
            Account[] accounts = accountManager.getAccountsByType("com.google");
            String email = SecureApp.getGmailAccount(activity);
            Account account = null;
            for (Account temp : accounts) {
                // Substring match: the first account whose name contains the stored email is
                // chosen, and account stays null when none matches.
                if (temp.name.contains(email)) {
                    account = temp;
                    break;
                }
            }

            Log.d(LOG_TAG, "User email = "+ email);

            Log.d(LOG_TAG, "Signingup to receive the auth token");
            // Passing the activity lets the framework start any consent screen itself instead of
            // returning an intent.
            accountManager.getAuthToken(account, "oauth2:https://mail.google.com/", null, activity, new TokenCallback(this),
                    null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
