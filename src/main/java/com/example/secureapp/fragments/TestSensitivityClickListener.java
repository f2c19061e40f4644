/*
 * Toggles a shake-sensitivity test on AntiTheftFragment with each click. Turning it on calls
 * acquireAccelerometer(88). On success it shows the prompt with a push-up animation, starts the
 * sensor service, cancels the wobble animation and shows the glow frame; on failure it shows the
 * deactivate toast and flips the flag back. Turning it off stops the service and resets the test
 * only while the accelerometer value is 88. Each click that raises no exception is then tracked as
 * an event with value 1 or 0 for the resulting testingSensitivity.
 */
package com.example.secureapp.fragments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.secureapp.SecureApp;
import com.example.secureapp.R;

//==============================================================================================================
class TestSensitivityClickListener implements View.OnClickListener
{
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    TestSensitivityClickListener(AntiTheftFragment fragment) {
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void onClick(View v)
    {
        try {
            Log.d(AntiTheftFragment.TAG, "TestSensitivityButtonClick");
            //get the test text view if not yet fetched
            if(this.fragment.testText == null)
                this.fragment.testText = (TextView) this.fragment.getActivity().findViewById(R.id.anti_theft_test_text);
            //set the test flag to the opposite value
            this.fragment.testingSensitivity = !this.fragment.testingSensitivity;
            //if the sensitivity testing flag has been toggled
            if (this.fragment.testingSensitivity) {
                //attempt to get the accelerometer, if possible...
                boolean canGetAccelerometer = this.fragment.acquireAccelerometer(88);
                //..if get accelerometer
                if (canGetAccelerometer) {
                    this.fragment.testText.setText("Shake phone or press to cancel");
                    //get the animation for pushing the text
                    Animation pushText = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.push_up_in);
                    //set the animation to the text
                    this.fragment.testText.setAnimation(pushText);
                    //actually animate
                    pushText.start();
                    //start the sensor service
                    Context context = this.fragment.getActivity().getApplicationContext();
                    this.fragment.startSensorService(context);
                    // The wobble is cancelled while the test runs, and the static glow frame set
                    // below shows the waiting state.
                    this.fragment.wobbleAnimation.cancel();

                    this.fragment.shakeImageView.setImageResource(R.drawable.phone_shake1st_frame_blueglow);
                }
                else {
                    Log.d(AntiTheftFragment.TAG, "Test button accelerometer not available");
                    this.fragment.showDeactivateToast();
                    // Flipping back leaves testingSensitivity false, so the next click tries again
                    // to start the test instead of stopping one that never began.
                    this.fragment.testingSensitivity = !this.fragment.testingSensitivity;
                }
            }
            else {
                // The stop path runs only while the value is 88. If it was changed, e.g. to 89 by
                // MotionBroadcastReceiver after a detected shake, the click just clears the flag.
                if (this.fragment.getAccelerometerValue() == 88) {
                    // Set to 89 before resetting the test and stopping the service, the same value
                    // MotionBroadcastReceiver writes when it handles a shake.
                    this.fragment.setAccelerometerValue(89);
                    this.fragment.resetShakeTest();
                    Context context = this.fragment.getActivity().getApplicationContext();
                    this.fragment.stopSensorService(context);
                }
            }
            //track events for this action
            SecureApp.trackEvent("Antitheft Event Category", "Test Sensitivity button click", "Antitheft Label", this.fragment.testingSensitivity ? 1L : 0L);
        } catch (Exception e) {
            // A null activity when the fragment is detached would throw here; it is only printed,
            // and testingSensitivity may already have been flipped by then.
            e.printStackTrace();
        }
    }
}
