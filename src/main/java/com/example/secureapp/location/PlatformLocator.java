/*
 * Wraps LocationManager to request updates from the best enabled provider for a chosen accuracy,
 * collect fixes into batches, pick one fix per batch and hand it out. A picked fix goes either to
 * threads blocked in waitForLatestLocation, through notifyAll on a shared lock, or out as an
 * ACTION_NEW_LOCATION broadcast carrying a LocationHolder. latestLocation, callerHasWaited,
 * currentProvider and the lock are static, so every instance shares them. startLocationUpdates
 * sets the batch size and the stop-after-batch flag; when the flag is set, the first full batch
 * removes updates and stops a service owner.
 */
package com.example.secureapp.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.example.secureapp.AppConstants;
import com.example.secureapp.broadcastreceivers.LocationHolder;

import java.util.ArrayList;
import java.util.List;

public class PlatformLocator implements LocationListener
{
    private static final String TAG = PlatformLocator.class.getSimpleName();
    /**
     * Set to true by waitForLatestLocation and never reset in this class, so after the first wait
     * every later batch notifies waiters instead of broadcasting.
     */
    private static Boolean     callerHasWaited = false; 
    private static Object     locationLock = new Object();
    /**
     * Written by selectBestLocation and returned to waiters; it stays null until the first batch
     * completes.
     */
    private static Location     latestLocation = null;
    private static String currentProvider = null;

    public static String ACTION_NEW_LOCATION = "com.example.secureapp.NEW_LOCATION";
    public static String EXTRA_NEW_LOCATION = "New_Location";

    private LocationManager locationManager = null;
    /**
     * Holds Location objects until the batch fills, then selectBestLocation empties it.
     */
    private List receivedLocations = new ArrayList();
    private Service service         = null;
    private Context context = null;
    private Boolean updatesRequested = false;
    /**
     * With the default 0, the first fix alone fills a batch, because any size is at least 0.
     */
    private int batchSize = 0;
    private Boolean stopAfterBatch = false;
    private int accuracy = Criteria.ACCURACY_FINE;
        
    /**
     * A service owner is used for broadcasting, and stopFinder stops it.
     */
    public PlatformLocator(Service _service)
    {
        this.service = _service;

        if (locationManager == null)
        {
            locationManager = (LocationManager) service.getSystemService(service.LOCATION_SERVICE);
        }
    }

    /**
     * Used when there is no service; broadcasts go through this context and stopFinder stops
     * nothing.
     */
    public PlatformLocator(Context context1)
    {
        this.context = context1;

        if (locationManager == null)
        {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public static Location waitForLatestLocation(long maxTime)
    {
        synchronized(locationLock)
        {
            // A negative time becomes 0, and Object.wait(0) waits with no timeout, so the call
            // blocks until notifyLocationWaiters runs.
            if(maxTime < 0)
            {
                maxTime = 0;
            }
            
            try
            {
                Log.d(TAG, "Waiting to get the latest location max for " + maxTime + " ms!!!!");
                callerHasWaited = true;
                locationLock.wait(maxTime); // Waiting for at most maxTime ms or until notified
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
                Log.e(TAG, "Exception: " + ex.getMessage());
            }
        }

        // Returns whatever is stored when the wait ends: a fresh fix after a notify, or an older
        // fix or null after a timeout or interrupt.
        return latestLocation;
    }
    
    /**
     * accuracy goes to Criteria.setAccuracy, so it is expected to be a Criteria accuracy constant;
     * 1 is ACCURACY_FINE. Only enabled providers are considered. Returns null if none is found or
     * the lookup fails.
     */
    private String getBestProvider(int accuracy) {
        String provider = null;
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(accuracy);
            // Rules out providers that may cost money; the true argument below limits the choice
            // to enabled providers.
            criteria.setCostAllowed(false);
            provider = locationManager.getBestProvider(criteria, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return provider;
    }

    private void onNewLocation(Location location)
    {
        Log.d(TAG, "onLocationChanged: New location has been received and adding to the list");
        try
        {
            receivedLocations.add(location);

            // Example: with batchSize 3, the first two fixes are only stored and the third
            // triggers selection and delivery.
            if (receivedLocations.size() >= batchSize)
            {
                selectBestLocation();

                if (stopAfterBatch)
                {
                    // Removing updates first sets updatesRequested to false, so the later
                    // stopFinder call only stops the service.
                    stopLocationUpdates();
                }

                if (callerHasWaited)
                {
                    notifyLocationWaiters();

                    if (stopAfterBatch)
                    {
                        stopFinder();
                    }
                }
                else
                {
                    // A broadcast is sent only while no caller has ever waited.
                    broadcastLocation(latestLocation);

                    if (stopAfterBatch)
                    {
                        stopFinder();
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void broadcastLocation(Location location)
    {
        Log.d(TAG, "Sending the braodcast of the latest location = " + location);
        Intent locIntent = new Intent(ACTION_NEW_LOCATION);
        LocationHolder locHolder = new LocationHolder(location);
        locIntent.putExtra(EXTRA_NEW_LOCATION, locHolder);

        // The service is tried before the context; with neither, the fix is only logged.
        if(service != null)
        {
            service.sendBroadcast(locIntent);
        }
        else
        {
            if(context != null)
            {
                context.sendBroadcast(locIntent);
            }
            else
            {
                Log.d(TAG, "Error: could not send latest location boradcast because context objects are null");
            }
        }
    }

    public static String getCurrentProvider() {
        return currentProvider;
    }

    /**
     * Starts from the middle fix, for example index 2 of 5. It switches to any fix with a smaller
     * getAccuracy() value (a smaller error radius, so a more accurate fix) and a later time than
     * the current pick. The list is then cleared for the next batch.
     */
    private void selectBestLocation()
    {
        int position = receivedLocations.size() / 2;
        latestLocation = (Location)receivedLocations.get(position); 
        
        for(Object location : receivedLocations)
        {
            Location newLocation = (Location)location;
            
            // Both tests are strict: a candidate with a 10 m error at time 150 replaces a 20 m
            // pick from time 100, but a 10 m fix at time 90 does not, and later candidates are
            // compared with the new pick.
            if( (newLocation.getAccuracy() < latestLocation.getAccuracy()) && (newLocation.getTime() - latestLocation.getTime() > 0) )
            {
                latestLocation = newLocation;
            }
        }

        receivedLocations.clear();
    }
            
    /**
     * Returns NO_LOCATION_PROVIDER when no enabled provider exists, MIN_LEVEL_NEG_HUNDRED when
     * registration throws, and LOCATION_UPDATES_STARTED on success.
     */
    public int startLocationUpdates(long minTime, float minDistance, int _batchSize, Boolean _stopAfterBatch, int accuracy)
    {
        try
        {
            // Stored so the provider callbacks can choose again with the same accuracy.
            this.accuracy = accuracy;

            Log.d(TAG, "Getting provider based on Criteria = "+accuracy);
            currentProvider = this.getBestProvider(accuracy);
            if (currentProvider == null || currentProvider.isEmpty()) {
                return AppConstants.NO_LOCATION_PROVIDER;
            }

            Log.d(TAG, "Best current provider = "+currentProvider);

            // If this throws, batchSize and stopAfterBatch keep their earlier values and
            // updatesRequested is unchanged.
            locationManager.requestLocationUpdates(currentProvider, minTime, minDistance, this);
            batchSize = _batchSize;
            stopAfterBatch = _stopAfterBatch;
            updatesRequested = true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            return AppConstants.MIN_LEVEL_NEG_HUNDRED;
        }

        return AppConstants.LOCATION_UPDATES_STARTED;
    }

    public Boolean isRequestingUpdates()
    {
        return updatesRequested;
    }
    
    /**
     * Removes this listener from every provider it was registered with.
     */
    public void stopLocationUpdates()
    {
        locationManager.removeUpdates(this);
        updatesRequested = false;
    }
    
    public Location getLastKnownLocation()
    {
        // With no provider chosen yet, the fine-accuracy provider is picked, the same value as the
        // field default.
        if (currentProvider == null || currentProvider.isEmpty())
        {
            currentProvider = this.getBestProvider(Criteria.ACCURACY_FINE);
        }

        Location location = null;
        if (currentProvider != null && !currentProvider.isEmpty()) {
            location = locationManager.getLastKnownLocation(currentProvider);

            if (location == null)
            {
                // With no cached fix from the current provider, all providers are tried in list
                // order, and currentProvider ends as the one that gave a fix, or the last one
                // tried when none did.
                List<String> providers = locationManager.getAllProviders();
                for(String provider : providers)
                {
                    if (!provider.equals(currentProvider))
                    {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                    if (location != null)
                    {
                        currentProvider = provider;
                        break;
                    }
                    currentProvider = provider;
                }
            }
        }

        return location;
    }

    public void stopFinder()
    {
        Log.d(TAG, "Stopping the LocationFinderService");
        // The check avoids a second removeUpdates when onNewLocation has already stopped updates.
        if(updatesRequested)
        {
            stopLocationUpdates();
        }

        if(service != null)
        {
            service.stopSelf();
        }
    }

    public void notifyLocationWaiters()
    {
        synchronized(locationLock)
        {
            Log.d(TAG, "Notifying all the waiting threads the new location is ready!!!!!");
            // Wakes every thread blocked in waitForLatestLocation, and each returns the same
            // latestLocation.
            this.locationLock.notifyAll();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        onNewLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (currentProvider == null || currentProvider.isEmpty()) {
            return;
        }

        // Only the stored provider name is replaced; the listener registered in
        // startLocationUpdates keeps its original provider.
        if (provider.equals(currentProvider)) {
            currentProvider = this.getBestProvider(accuracy);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Only GPS becoming enabled triggers a new choice, even if another provider would now rank
        // higher.
        if(provider.equals(LocationManager.GPS_PROVIDER)) {
            currentProvider = this.getBestProvider(accuracy);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (currentProvider == null || currentProvider.isEmpty()) {
            return;
        }

        // Any status change on the current provider leads to a new choice with the stored
        // accuracy.
        if (provider.equals(currentProvider)) {
            currentProvider = this.getBestProvider(accuracy);
        }
    }
}
