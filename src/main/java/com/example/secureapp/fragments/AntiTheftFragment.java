/*
 * Drives the motion sense screen and shares ownership of the accelerometer with other features.
 * Ownership is a single value kept in SecureApp and read or written under LOCK: 89 means free, 87
 * means held by motion sense, and 88 belongs to the sensitivity test. Turning the feature on
 * claims 87, sends UpdateService an intent whose "sensor_action" is 1000, and registers one
 * MotionBroadcastReceiver for "NotificationMessage". Turning it off sends 1001 and unregisters
 * that receiver. onViewCreated binds the widgets found in the activity and restores the bundle
 * that onSaveInstanceState writes under matching keys, while onResume and setUserVisibleHint keep
 * the toggle and the shake animation in step.
 */
package com.example.secureapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.example.secureapp.SecureApp;
import com.example.secureapp.UpdateService;
import com.example.secureapp.AppConstants;
import com.google.gson.Gson;
import com.example.secureapp.R;

import java.util.List;

/**
 * Motion sense (anti theft) screen with start delay, alarm volume, motion sensitivity,
 * email and quietly checkboxes and the toggle button which activates it.
 */

public class AntiTheftFragment extends Fragment {
    /**
     * Category string passed to SecureApp.trackEvent for each toggle click in handleToggleClick.
     */
    private static final String EVENT_CATEGORY = "Antitheft Event Category";
    private static final String LABEL = "Antitheft Label";
	/**
	 * Static, so every instance synchronizes on the same monitor when reading or writing the
	 * accelerometer owner.
	 */
	private static final Object LOCK = new Object();
    /**
     * Swaps between the "Press to Activate" and "Press to Deactivate" titles; turnToggleOn and
     * turnToggleOff test the visible text before switching.
     */
    private ViewSwitcher titleSwitcher;
    private ImageButton toggleButton;
    /**
     * Null whenever no receiver is registered. Both start paths check it so that only one receiver
     * is ever registered per fragment.
     */
    private MotionBroadcastReceiver motionReceiver;
    private AnimationSet shakeAnimationSet;
    private TextView emailNameText;
    private TextView quietlyNameText;
    private Animation pushUpInAnimation;
    /**
     * Static so that applyMainEmailChange can reach it without an instance. It holds the checkbox
     * from the most recent onViewCreated. It is null before the first one and after that view
     * is destroyed.
     */
    static CheckBox emailCheckBox;
    CheckBox quietlyCheckBox;
    /**
     * Set while the activation dialog is open and saved in the bundle, so a recreated view can
     * show the dialog again.
     */
    boolean firstTimeUseDialogOpen = false;
    /**
     * Used only to post resetRunnable five seconds after a shake is shown.
     */
    private final Handler handler = new Handler();
    /**
     * Cleared by resetShakeTest once the shake test display is restored.
     */
    boolean testingSensitivity = false;
    TextView testText;
    ImageView shakeImageView;
    Animation wobbleAnimation;
    Animation bounceAnimation;
    /**
     * Posted by showShakeDetected to undo the "Shake Detected!" state after the delay.
     */
    final Runnable resetRunnable = new RefreshRunnable(this);
    /**
     * Created only in createPaidView; loadIntervals calls notifyDataSetChanged on it and therefore
     * needs it set.
     */
    TimeIntervalAdapter intervalAdapter;
    /**
     * Also used by the listener classes in this package for their log lines.
     */
    static final String TAG = AntiTheftFragment.class.getSimpleName();

    /**
     * Only reaches the service when acquireAccelerometer(87) succeeds; otherwise
     * showDeactivateToast names the feature that holds the sensor. After the start intent is sent,
     * the state is set to ANTI_THEFT_COUNTDOWN, and updateToggleState shows any state other than
     * OFF as on.
     */
    void startMotionSense(Context context, Intent intent) {
        try {
            if (acquireAccelerometer(87)) {
                turnToggleOn();
                // The caller supplies the intent (handleToggleClick passes one aimed at
                // UpdateService), and these extras are added to it here.
                intent.putExtra("sensor_action", 1000);
                intent.putExtra("sensor_action_from_key", 1002);
                context.startService(intent);
                // Keeps a single registered receiver per fragment so that the same object can
                // later be unregistered.
                if (motionReceiver == null) {
                    motionReceiver = new MotionBroadcastReceiver(this);
                    context.registerReceiver(motionReceiver, new IntentFilter("NotificationMessage"));
                }
                SecureApp.setAntiTheftState(AppConstants.ANTI_THEFT_COUNTDOWN);
            } else {
                showDeactivateToast();
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
        }
    }

    /**
     * Sends 1001 with 1007 and then unregisters. unregisterReceiver throws when the receiver is
     * not registered, and the catch only logs, so the stop intent has still been sent by then.
     */
    void stopSensorService(Context context) {
        try {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("sensor_action", 1001);
            intent.putExtra("sensor_action_from_key", 1007);
            context.startService(intent);
            context.unregisterReceiver(motionReceiver);
            motionReceiver = null;
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Starts the service with 1000 and 1006 and registers the receiver if none is held, but claims
     * no accelerometer owner, changes no toggle and sets no anti-theft state.
     */
    void startSensorService(Context context) {
        try {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("sensor_action", 1000);
            intent.putExtra("sensor_action_from_key", 1006);
            context.startService(intent);
            if (motionReceiver == null) {
                motionReceiver = new MotionBroadcastReceiver(this);
                context.registerReceiver(motionReceiver, new IntentFilter("NotificationMessage"));
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Static, so it can run without a fragment instance. It acts only while SecureApp reports the
     * main email as changed, copies the email notification setting into both the stored checkbox
     * state and the live checkbox if one exists, and then clears the flag so each change is
     * applied once.
     */
    public static void applyMainEmailChange() {
        try {
            if (SecureApp.isMainEmailChanged()) {
                boolean emailNotificationsEnabled = SecureApp.isEmailNotificationsEnabled();
                SecureApp.setEmailCheckboxChecked(emailNotificationsEnabled);
                if ((AntiTheftFragment.emailCheckBox != null)) {
                    Log.d(TAG, "Setting the value of the check box to false");
                    AntiTheftFragment.emailCheckBox.setChecked(emailNotificationsEnabled);
                }
                SecureApp.setMainEmailChanged(false);
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Does nothing before onViewCreated has set testText. It restores the prompt text and the
     * first image frame and re-enables both click targets.
     */
    final void resetShakeTest() {
        try {
            if (testText != null) {
                testText.setText("Press to test sensitivity");
                testText.setTextColor(Color.WHITE);
                testText.setAnimation(pushUpInAnimation);
                pushUpInAnimation.start();
                shakeImageView.setImageResource(R.drawable.phone_shake1st_frame);
                shakeImageView.setClickable(true);
                testText.setClickable(true);
                testingSensitivity = false;
                // If bounce has never run, a RestartAnimationListener is attached. Otherwise
                // bounce is reset, cancelled and detached from its listener, and wobble is started
                // again.
                if (!bounceAnimation.hasStarted()) {
                    bounceAnimation.setAnimationListener(new RestartAnimationListener(this));

                } else {
                    bounceAnimation.reset();
                    bounceAnimation.cancel();
                    bounceAnimation.setAnimationListener(null);
                    wobbleAnimation.start();
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Disables both click targets so that no new test can start while the result is shown, plays
     * the bounce, and schedules resetRunnable for 5000 ms, which is 5 seconds, later.
     */
    final void showShakeDetected() {
        try {
            if (testText != null) {
                testText.setAnimation(pushUpInAnimation);
                testText.setText("Shake Detected!");
                testText.setTextColor(Color.GREEN);
                if (shakeImageView != null) {
                    shakeImageView.setClickable(false);
                }
                testText.setClickable(false);
                pushUpInAnimation.start();
                bounceAnimation.start();
                bounceAnimation.setAnimationListener(new ShakeAnimationListener(this));
                handler.postDelayed(resetRunnable, 5000);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void setSensitivityListener(final SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SensitivitySeekBarListener(this));
    }

    private void setVolumeListener(final SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
    }

    /**
     * Releases the sensor only when motion sense holds it (87), so an 88 held by the sensitivity
     * test is not cleared by this call.
     */
    protected void turnToggleOff() {
        try {
            // Release the accelerometer (89 = free) if motion sense (87) holds it
            if (getAccelerometerValue() == 87) {
                setAccelerometerValue(89);
            }
            if (toggleButton != null) {
				Log.d(TAG, "Motion Sense: handleToggleButtonOff");
                toggleButton.setSelected(false);
                toggleButton.setImageResource(R.drawable.powerbutton_state_off);
                // Switching only when "Press to Deactivate" is showing keeps repeated calls from
                // flipping the title back to the wrong text.
                if (titleSwitcher != null && ((TextView) titleSwitcher.getCurrentView()).getText().equals("Press to Deactivate")) {
					Log.d(TAG, "Motion Sense: handleToggleButtonOff : viewSwitcher.showPrevious();");
                    titleSwitcher.showPrevious();
                }
            } else {
				Log.d(TAG, "sensorToggleImageButton = null");
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * There is no null check on toggleButton, so a call before the view exists ends in the catch
     * below and is only logged.
     */
    private void turnToggleOn() {
        try {
            toggleButton.setSelected(true);
			Log.d(TAG, "MOtion Sense: turnMotionSenseButtonOn");
            toggleButton.setImageResource(R.drawable.powerbutton_state_on);
            // Mirrors turnToggleOff: showNext runs only when "Press to Activate" is showing, so
            // calling this twice leaves the title unchanged.
            if (titleSwitcher != null && ((TextView) titleSwitcher.getCurrentView()).getText().equals("Press to Activate")) {
                titleSwitcher.showNext();
				Log.d(TAG, "Motion Sense: turnMotionSenseButtonOn : viewSwitcher.showNext();");
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * On an exception this returns MIN_LEVEL_NEG_HUNDRED. That value matches none of 87, 88 or 89,
     * so acquireAccelerometer refuses, showDeactivateToast stays silent and onResume and
     * turnToggleOff do nothing.
     */
    final int getAccelerometerValue() {
        try {
            if (LOCK == null) {
                int retValue = SecureApp.getAccelerometerValue();
				Log.d(TAG, "getCurrentAccelerometerAcquiredValue = " + retValue);
                return retValue;
            }

            synchronized (LOCK) {
                return (SecureApp.getAccelerometerValue());
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
        return AppConstants.MIN_LEVEL_NEG_HUNDRED;
    }

    /**
     * Writes the owner value while holding LOCK, so a write cannot interleave with
     * acquireAccelerometer's check and set.
     */
    void setAccelerometerValue(int owner) {
        try {
			Log.d(TAG, "setCurrentAccelerometerAcquiredValue: setting value = " + owner);
            if (LOCK == null) {
                SecureApp.setAccelerometerValue(owner);
            }
            synchronized (LOCK) {
                SecureApp.setAccelerometerValue(owner);
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Claims the accelerometer for the given owner if nobody holds it (value 89).
     */
    boolean acquireAccelerometer(int newOwner) {
        try {
            // The check and the claim happen inside one synchronized block. The nested locks taken
            // in the getter and setter are allowed because Java monitors are reentrant, and two
            // callers of this method cannot both see 89 and both claim the sensor.
            synchronized (LOCK) {
				Log.d(TAG, "isAccelerometerAvailable: called by -:" + newOwner);
                int owner = getAccelerometerValue();
                if (owner == 89) {
					Log.d(TAG, "isAccelerometerAvailable: accelerometer is free and now acquired by: " + newOwner);
                    setAccelerometerValue(newOwner);
                    return true;
                } else {
					// On refusal the owner is left unchanged. startMotionSense then calls
					// showDeactivateToast to tell the user which feature to turn off.
					Log.d(TAG, "isAccelerometerAvailable: accelerometer is currently");
                    return false;
                }
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
        return false;
    }

    final void showDeactivateToast() {
        try {
            // Only 87 and 88 produce a message; 89 and the error value show nothing.
            switch (getAccelerometerValue()) {
                case 87:
                    Toast.makeText(getActivity(), "Please deactivate Motion Sense button", Toast.LENGTH_SHORT).show();
                    break;
                case 88:
                    Toast.makeText(getActivity(), "Please deactivate Test Sensitivity button", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Shows the one time notification with deactivate PIN, start delay,
     * alarm volume and motion sensitivity before enabling motion sense.
     */
    private void showActivationDialog() {
        // Set before the dialog is built so that onSaveInstanceState records an open dialog even
        // if the screen rotates while it is showing.
        firstTimeUseDialogOpen = true;
        FragmentActivity activity = getActivity();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.DialogBoxTheme));
        alertBuilder.setTitle("Motion Sense");
		int alarmVolume = SecureApp.getAlarmVolume(activity);
        String dialogMessage = "This is a one time notification before enabling Motion Sense.<br/><br/> Once activated you can leave your device alone and Secret Control will ring the alarm and take picture and location of who tries to move your device" +
                "<br/><br/>Please note following info:<br/><br/>";
        String deactivatePin = "Deactivate PIN : " + SecureApp.getSmsPin() + "<br/>";
        String startDelay = "Start delay: " + SecureApp.getAntiTheftStartTime() + " secs<br/>";
		int maxVolume = SecureApp.getMaxAlarmVolume(activity);
		String labelMax = "";
		// For example, an alarm volume of 7 with a maximum of 7 produces "Level 7 (Max)", while 6
		// produces "Level 6".
		if (alarmVolume == maxVolume) {
			labelMax = " (Max)";
		}
		String alarmVolumeText = "Alarm Volume: Level " + alarmVolume + labelMax + "<br/>";
		String sensitivity = "Motion Sensitivity: " + SecureApp.getStoredSensitivity() + "%<br/>";
        dialogMessage += deactivatePin + startDelay + alarmVolumeText + sensitivity;
        // Html.fromHtml turns the <br/> tags in the message into line breaks.
        alertBuilder.setMessage(Html.fromHtml(dialogMessage));
        alertBuilder.setPositiveButton("Activate Now", new ServiceStartClickListener(this));
        alertBuilder.setNegativeButton("Cancel", new DismissClickListener(this));
        alertBuilder.setOnCancelListener(new DialogCancelListener(this));
        alertBuilder.show();

    }

    /**
     * Sets up the toggle button, the title switcher animations, the start delay
     * number picker, the volume and sensitivity seek bars, the email and quietly
     * checkboxes and the shake test, and restores the saved state if any.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Log.d(TAG, "onViewCreated");
			Log.d(TAG, "Registering images for sensors");

	        FragmentActivity activity = getActivity();
            // Views are found through the activity rather than the fragment's view, so they must
            // already be in the activity's hierarchy when this runs.
            toggleButton = (ImageButton) activity.findViewById(R.id.activate_alarm_button);
            titleSwitcher = (ViewSwitcher) activity.findViewById(R.id.anti_theft_title_switcher);
            Animation in = AnimationUtils.loadAnimation(activity,R.anim.push_up_in);
            Animation out = AnimationUtils.loadAnimation(activity, R.anim.push_up_out);

            titleSwitcher.setInAnimation(in);
            titleSwitcher.setOutAnimation(out);

            // Must come after titleSwitcher is assigned, because updateToggleState calls showNext
            // on it when the state is not OFF.
            updateToggleState(toggleButton);
            setToggleClickListener(toggleButton);

            SeekBar seekBar = (SeekBar) activity.findViewById(R.id.anti_theft_sensor_volume_seekBar);
            seekBar.setProgress(SecureApp.getAlarmVolume(activity));
            setVolumeListener(seekBar);
            setMaxVolume(activity, seekBar);
            // In silent mode the volume bar is shown but cannot be moved.
            seekBar.setEnabled(!SecureApp.isSilentMode());
            NumberPicker numberPicker = (NumberPicker) activity.findViewById(R.id.antitheft_start_delay_numberPicker);
            // The start delay is limited to 5 through 100 seconds.
            numberPicker.setMaxValue(100);
            numberPicker.setMinValue(5);
            numberPicker.setValue(SecureApp.getAntiTheftStartTime());
            setDelayListener(numberPicker);

            SeekBar sensitivitySeekBar = (SeekBar) activity.findViewById(R.id.anti_theft_sensor_sensitivity_seekBar);
            sensitivitySeekBar.setProgress(SecureApp.getStoredSensitivity());

            setSensitivityListener(sensitivitySeekBar);

            emailCheckBox = (CheckBox) activity.findViewById(R.id.anti_theft_email_checkbox);
            // The box is checked before its listener is attached, so loading the stored value does
            // not fire EmailCheckedChangeListener. The quietly box follows the same order.
            emailCheckBox.setChecked(SecureApp.isEmailCheckboxChecked());

            setEmailCheckListener(emailCheckBox);

            quietlyCheckBox = (CheckBox) activity.findViewById(R.id.anti_theft_quitely_checkbox);
            quietlyCheckBox.setChecked(SecureApp.isSilentMode());

            setQuietCheckListener(quietlyCheckBox);

            pushUpInAnimation = AnimationUtils.loadAnimation(activity,R.anim.push_up_in);
            // false means each animation in the set keeps its own interpolator.
            shakeAnimationSet = new AnimationSet(false);
            wobbleAnimation =  AnimationUtils.loadAnimation(activity,R.anim.wobble);
            bounceAnimation = AnimationUtils.loadAnimation(activity,R.anim.bounce);
            shakeAnimationSet.addAnimation(wobbleAnimation);
            shakeAnimationSet.addAnimation(bounceAnimation);
            testText = (TextView) activity.findViewById(R.id.anti_theft_test_text);
            shakeImageView = (ImageView) activity.findViewById(R.id.phone_shake_image_view);
            shakeImageView.setAnimation(shakeAnimationSet);
            // Both animations are cancelled so that nothing plays until setUserVisibleHint or
            // resetShakeTest starts the wobble.
            wobbleAnimation.cancel();
            bounceAnimation.cancel();
            wobbleAnimation.setAnimationListener(new PulseAnimationListener(this));

            // One listener instance serves both the image and the text, so tapping either one
            // starts the test.
            TestSensitivityClickListener testSensitivity = new TestSensitivityClickListener(this);

            shakeImageView.setOnClickListener(testSensitivity);
            testText.setOnClickListener(testSensitivity);

            emailNameText = (TextView) activity.findViewById(R.id.anti_theft_email_name);

            emailNameText.setOnClickListener(new EmailNameClickListener(this));

            quietlyNameText = (TextView) activity.findViewById(R.id.anti_theft_quietly_name);
            quietlyNameText.setOnClickListener(new QuietlyNameClickListener(this));

            // Bundle values override the stored values loaded above. The checkbox listeners are
            // already attached at this point, so restoring a checkbox state can fire them.
            if (savedInstanceState != null) {
                boolean isCheckEmailChecked = savedInstanceState.getBoolean("isCheckEmailChecked");
                emailCheckBox.setChecked(isCheckEmailChecked);
                int startDelayNumberPickerValue = savedInstanceState.getInt("startDelayNumberPickerValue");
                numberPicker.setValue(startDelayNumberPickerValue);
                int alarmVolumeSeekBarProgress = savedInstanceState.getInt("alarmVolumeSeekBarProgress");
                seekBar.setProgress(alarmVolumeSeekBarProgress);
                int motionSensitivityValue = savedInstanceState.getInt("motionSensitivityValue");
                sensitivitySeekBar.setProgress(motionSensitivityValue);
                firstTimeUseDialogOpen = savedInstanceState.getBoolean("firstTimeUseDialogBoxOpen");
                // The dialog is shown again only if it was open when the state was saved and
                // SecureApp does not yet mark it as shown.
                if (!SecureApp.isAntiTheftInfoDialogShown() && firstTimeUseDialogOpen) {
                    showActivationDialog();
                }
                boolean motionSenseButton = savedInstanceState.getBoolean("motionSenseButton");
                // The saved toggle state replaces whatever updateToggleState derived from
                // SecureApp.
                if (!motionSenseButton) {
					Log.d(TAG, "MotionSense: Handling toggle button off from saved bundle instances");
                    turnToggleOff();
                } else {
					Log.d(TAG, "MotionSense: Handling toggle button on from saved bundle instances");
                    turnToggleOn();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds the content layout as the list's header so that it scrolls together with the interval
     * rows. It also creates intervalAdapter and returns null if inflation fails.
     */
    private View createPaidView(LayoutInflater inflater) {
        View paidView = null;
        try {
            Log.d(TAG, "onCreateView Paid");
            paidView = inflater.inflate(R.layout.anti_theft_fragment_paid, null);
            View contentView = inflater.inflate(R.layout.anti_theft_content_layout_paid, null);
            intervalAdapter = new TimeIntervalAdapter(getActivity());
            ListView listView = (ListView) paidView.findViewById(R.id.time_intervals_list_view);
            listView.addHeaderView(contentView);
            listView.setAdapter(intervalAdapter);
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
        return paidView;
    }

    private View createFreeView(LayoutInflater inflater) {
        View freeView = null;
        try {
            Log.d(TAG, "onCreateView Free");
            // Large screens get the tablet layout. A failed inflation is logged, and null is
            // returned.
            boolean isTablet = SecureApp.isLargeScreen(getActivity());
			Log.d(TAG, "Screen Size: isTablet = " + isTablet);
            if (isTablet) {
                freeView = inflater.inflate(R.layout.anti_theft_fragment_free_tablets, null);
            } else {
                freeView = inflater.inflate(R.layout.anti_theft_fragment_free, null);
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
        return freeView;
    }

    /**
     * Inflates the free version's user interface for the motion sense tab.
     * {@link #createFreeView(LayoutInflater)}
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return createFreeView(inflater);
    }

    /**
     * Drops the static checkbox if it is this view's, so it keeps no destroyed activity alive.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static field is cleared only when it holds this view's checkbox, so a checkbox set
        // by a newer fragment's onViewCreated is left in place.
        if (getView() != null && emailCheckBox == getView().findViewById(R.id.anti_theft_email_checkbox)) {
            emailCheckBox = null;
        }
    }

    /**
     * Turns the motion sense toggle off when a toggle-off is pending
     * and the accelerometer is free.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
			Log.d(TAG, "onResume AntiTheftSupportv4");
            if (SecureApp.isMotionSenseReceiverEnabled()) {
                // The pending toggle-off is carried out only when the sensor is free. While
                // something still holds it, the flag stays set and a later onResume tries again.
                if (getAccelerometerValue() == 89) {
					Log.d(TAG, "onResume MotionSense: Handling toggle button off from onResume");
                    turnToggleOff();
                    SecureApp.setMotionSenseReceiverEnabled(false);
                }
            }
        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}
    }

    /**
     * Saves the email checkbox, start delay, volume, sensitivity,
     * first time dialog and toggle state. Exceptions are logged.
     * @param savedInstanceState
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
			Log.d(TAG, "onSaveInstanceState for anti theft fragment: ");

            Activity activity = getActivity();
			// These reads go through the activity and use the same keys that onViewCreated
			// restores. If a view is missing, the exception stops the writes that follow, and on
			// restore getInt and getBoolean return 0 and false for the keys that were not written.
			boolean isEmailChecked = ((CheckBox) activity.findViewById(R.id.anti_theft_email_checkbox)).isChecked();
			int alarmVolume = ((SeekBar) activity.findViewById(R.id.anti_theft_sensor_volume_seekBar)).getProgress();

			int startDelay = ((NumberPicker) activity.findViewById(R.id.antitheft_start_delay_numberPicker)).getValue();
            int sensitivity = ((SeekBar) activity.findViewById(R.id.anti_theft_sensor_sensitivity_seekBar)).getProgress();

            savedInstanceState.putBoolean("isCheckEmailChecked", isEmailChecked);
            savedInstanceState.putInt("startDelayNumberPickerValue", startDelay);
            savedInstanceState.putInt("alarmVolumeSeekBarProgress", alarmVolume);
            savedInstanceState.putInt("motionSensitivityValue", sensitivity);
        	savedInstanceState.putBoolean("firstTimeUseDialogBoxOpen", firstTimeUseDialogOpen);
            savedInstanceState.putBoolean("motionSenseButton", toggleButton.isSelected());

        } catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
			e.printStackTrace();
		}

    }

	/**
	 * Starts the wobble animation of the shake phone image when the tab
	 * becomes visible and cancels it otherwise.
	 * @param isVisible
	 */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // This can be called before onViewCreated, and the null check covers wobbleAnimation too,
        // since both are set in the same call.
        if (shakeImageView != null) {
            if (isVisible) {
                wobbleAnimation.start();
	            SecureApp.trackScreen("MotionSenseTab");
            } else {
                wobbleAnimation.cancel();
            }
        }

    }

    private void setEmailCheckListener(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new EmailCheckedChangeListener(this));
	}

    private void setQuietCheckListener(CheckBox checkBox) {
		checkBox.setOnCheckedChangeListener(new QuietlyCheckedChangeListener(this));
	}

    private void setToggleClickListener(ImageButton imageButton) {
        imageButton.setOnClickListener(new GuardedClickListener(this));

    }

    void handleToggleClick(View view) {
		Log.d(TAG, "Start on click event from Anti Theft");
		// The application context is used both to register and to unregister the receiver here.
		// Unregistering must use the same context that registered it, while startSensorService and
		// stopSensorService use whichever context their caller passes.
		Context context = getActivity().getApplicationContext();
		Intent intentService = new Intent(context, UpdateService.class);

		// A selected toggle means motion sense is running, so this branch stops the service,
		// unregisters any receiver and releases the sensor through turnToggleOff.
		if (toggleButton.isSelected()) {
			intentService.putExtra("sensor_action", 1001);
			intentService.putExtra("sensor_action_from_key", 1002);
			context.startService(intentService);
			if (motionReceiver != null) {
				context.unregisterReceiver(motionReceiver);
				motionReceiver = null;
			}
			turnToggleOff();
			// ANTI_THEFT_OFF restores the toggle as off, also when the view is rebuilt before the service has
			// handled the stop.
			SecureApp.setAntiTheftState(AppConstants.ANTI_THEFT_OFF);
			SecureApp.trackEvent(EVENT_CATEGORY, "Anti Theft button click on", LABEL, 0L);
		} else {
			// The first activation goes through the info dialog; after that, startMotionSense runs
			// directly with the intent built above.
			if (!SecureApp.isAntiTheftInfoDialogShown()) {
				showActivationDialog();
			} else {
				startMotionSense(context, intentService);
			}
			SecureApp.trackEvent(EVENT_CATEGORY, "Anti Theft button click off", LABEL, 1L);
		}
	}

    private void updateToggleState(ImageButton imageButton) {
		// Any state other than ANTI_THEFT_OFF, including ANTI_THEFT_COUNTDOWN, shows the toggle as
		// on. Unlike turnToggleOn, this calls showNext without checking the current title.
		int currentAntiTheftState = SecureApp.getAntiTheftState();
		Log.d(TAG, "currentAntiTheftState = " + currentAntiTheftState);
		if (currentAntiTheftState == AppConstants.ANTI_THEFT_OFF) {
			imageButton.setSelected(false);
			imageButton.setImageResource(R.drawable.powerbutton_state_off);

		} else {
			imageButton.setSelected(true);
			titleSwitcher.showNext();
			imageButton.setImageResource(R.drawable.powerbutton_state_on);
		}
	}

    private void setDelayListener(NumberPicker numberPicker) {
        // The delay is watched through scroll events, not value-change events.
        numberPicker.setOnScrollListener(new NumberPickerScrollListener(this));
    }

    private void setAddIntervalListener(FragmentActivity activity) {
        Button addIntervalButton = (Button) activity.findViewById(R.id.add_interval);
        addIntervalButton.setOnClickListener(new AddIntervalClickListener(this));
    }

	/**
	 * Does nothing when no "anti_theft_intervals" JSON is stored. Otherwise it replaces the
	 * contents of the adapter's static list with the parsed intervals and refreshes
	 * intervalAdapter, which must already exist.
	 */
	private void loadIntervals() {
		Gson gson = new Gson();
		String json = SecureApp.prefs.getString("anti_theft_intervals", null);
		if (json == null) {
			Log.d(TAG, "No shared preference for antitheft intervals found.");
			return;
		}
		// The type token gives Gson the generic List<Interval> type, which cannot be expressed as
		// a plain class literal.
		List<Interval> intervals = gson.fromJson(json, new AntiTheftTypeToken(this).getType());
		TimeIntervalAdapter.intervals.clear();

		for (Interval interval : intervals) {
			TimeIntervalAdapter.intervals.add(interval);
		}
		intervalAdapter.notifyDataSetChanged();
	}

    private void setMaxVolume(final Activity activity, SeekBar seekBar) {
		// The maximum comes from SecureApp for this activity, so progress values line up with the
		// stored volume levels.
		seekBar.setMax(SecureApp.getMaxAlarmVolume(activity));
	}
}
