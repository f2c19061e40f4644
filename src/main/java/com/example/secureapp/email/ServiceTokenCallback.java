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
 * This is the callback that gives the auth token to the AuthTokenAccountManagerService,
 * wakes the threads waiting on the token and stops the service.
 * <br/><br/>
 * Invoked by the Android framework internally.
 */
class ServiceTokenCallback implements AccountManagerCallback {

    private final String logTag;
    final AuthTokenAccountManagerService service;

    ServiceTokenCallback(AuthTokenAccountManagerService service) {
        this.service = service;
        this.logTag = ServiceTokenCallback.class.getSimpleName();
    }

    @Override
    public void run(AccountManagerFuture future) {
        try {

            // A failed or cancelled request throws here, so no token is stored; the finally
            // block still wakes the waiters and stops the service.
            Bundle mBundle = (Bundle)future.getResult();
            String authToken = mBundle.getString("authtoken");
            Log.d(logTag, "Token recevied = " + (authToken == null ? "null" : "<redacted>"));
            // Stored before notifyAll releases the lock, so a waiter that reacquires it sees the
            // value; a null token is stored as is.
            AuthTokenAccountManagerService.authToken = authToken;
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
        } finally {
            Log.d(logTag, "Waking up sleeping threads");
            AuthTokenAccountManagerService.wakeWaiters();
            Log.d(logTag, "Stopping service");
            // service.service is the instance set in onStartCommand; the service stops after a
            // failure too.
            service.service.stopSelf();
        }

    }

}
