package com.example.secureapp.email;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.util.Log;

import com.example.secureapp.AppConstants;

import java.io.IOException;

/**
 * Callback that receives the auth token requested by GoogleAuthHelper.
 */
class TokenCallback implements AccountManagerCallback {

    private final String logTag;
    final GoogleAuthHelper helper;

    TokenCallback(GoogleAuthHelper helper) {
        this.helper = helper;
        this.logTag = TokenCallback.class.getSimpleName();
    }

    /**
     * The token stays local to this method; each failure type is logged only in debug mode, with
     * an empty message skipped.
     */
    @Override
    public void run(AccountManagerFuture future) {
        try {
            // The callback runs once the request has finished, so getResult returns without
            // further waiting.
            Bundle mBundle = (Bundle)future.getResult();
            String authToken = mBundle.getString("authtoken");
            // Logs only whether a token arrived, never its value.
            Log.d(logTag, "Token recevied = " + (authToken == null ? "null" : "<redacted>"));
        } catch (OperationCanceledException e) {
            e.printStackTrace();
            if (AppConstants.isDebugMode && e.getMessage() != null && !e.getMessage().isEmpty()) {
                Log.e(logTag, e.getMessage());
            }
        } catch (AuthenticatorException e) {
            e.printStackTrace();
            if (AppConstants.isDebugMode && e.getMessage() != null && !e.getMessage().isEmpty()) {
                Log.e(logTag, e.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (AppConstants.isDebugMode && e.getMessage() != null && !e.getMessage().isEmpty()) {
                Log.e(logTag, e.getMessage());
            }
        }

    }

}
