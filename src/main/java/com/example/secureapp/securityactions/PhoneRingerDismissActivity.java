/*
 * Full-screen alarm over the lock screen: onCreate starts a ring through RingerController, may
 * show a PIN dialog, and starts a one-second Timer whose ColorTimerTask posts ColorCycleRunnable
 * to the main thread. Back, a tap on the text, or a matching PIN in PinTextWatcher each call
 * RingerController.stopRinging and finish the activity. The helper classes use this activity's
 * package-visible fields directly.
 */
package com.example.secureapp.securityactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.secureapp.AppConstants;
import com.example.secureapp.SecureApp;
import com.example.secureapp.R;

import java.util.Timer;

public class PhoneRingerDismissActivity extends Activity {
    static final String logTag = PhoneRingerDismissActivity.class.getSimpleName();
    public static boolean isDismissDialogEnabled = true;
    FrameLayout ringerLayout;
    TextView fullscreenContent;
	String pin;
	AlertDialog pinDialog;
    final Handler handler = new Handler();
    /**
     * Index i of both arrays is one colour pair; ColorCycleRunnable assumes three entries in each.
     */
    String backgroundColors[] = {"#0000FF", "#FF4500", "#FFFF7E"};
    String textColors[] = {"#FFFF7E", "#FFFF7E", "#FF4500"};
    int index = 0;
    final Runnable updateTask = new ColorCycleRunnable(this);
    final Timer colorTimer = new Timer();

    /**
     * Called from the Timer thread; the Handler was created while this activity was built on the
     * main thread, so the posted task runs there.
     */
    final void postColorUpdate(){
        handler.post(updateTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try{
            Log.d(logTag, "onBackPressed");
            RingerController.stopRinging();
            finish();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further posts after the views are gone; the dialog is
        // dismissed so its window does not outlive the activity.
        colorTimer.cancel();
        if (pinDialog != null) {
            pinDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        try{
            setContentView(R.layout.activity_phone_ringer_dismiss);

            //show over the lock screen, turn the screen on and keep it on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            isDismissDialogEnabled = SecureApp.prefs.getBoolean("ringer_dismiss_dialog_show", true);

            //Don't show the pin dialog if pin not set yet
			pin =  SecureApp.prefs.getString("sms_pin", Integer.toString(8888));
            // The PIN dialog appears only when enabled in preferences and the stored PIN is
            // non-empty; if sms_pin was never saved, the default given in code applies, so the
            // dialog still appears.
            if(isDismissDialogEnabled && (!pin.equals(""))){
            //Show a dialog to enter pin
            AlertDialog.Builder altDialog = new AlertDialog
					.Builder(this);
			altDialog.setMessage("Enter PIN to dismiss");
			LayoutInflater inflater = this.getLayoutInflater();
			View dialoglayout = inflater.inflate(R.layout.ringer_dismiss_alert_dialog, null);
			dialoglayout.invalidate();
			EditText pinEditText = (EditText)dialoglayout.findViewById(R.id.ringer_password);

			pinEditText.addTextChangedListener(new PinTextWatcher(this));

			altDialog.setView(dialoglayout);

            pinDialog = altDialog.create();
			// Not cancelable, so back and outside touches leave it open; a matching PIN closes it
			// from PinTextWatcher.
			pinDialog.setCancelable(false);
			pinDialog.setTitle("Dismiss");
			pinDialog.show();
            }
			
			// With a volume extra the defaults stand: mode 3, that value passed on as the stream
			// volume, for 45 seconds. Without one the stored ringer_mode gives 1 when true or 2
			// when false, and the stored duration string is parsed; a non-numeric value throws,
			// the outer catch takes it and nothing rings.
			int volumePercent = getIntent().getIntExtra("volume", AppConstants.NO_VOLUME_EXTRA);
			int ringerMode = 3;
			int ringTime = 45;
			if(volumePercent == AppConstants.NO_VOLUME_EXTRA){
				
				Log.d(logTag, "volume percent set = "+volumePercent);
				ringerMode = SecureApp.prefs.getBoolean("ringer_mode", AppConstants.DEFAULT_RINGER_MODE) ?
					1 : 2 ;

                ringTime = Integer.parseInt(SecureApp.prefs.getString("number_picker_duration",
                        Integer.toString(45)));
			}

            RingerController ringerController = new RingerController(PhoneRingerDismissActivity.this, ringerMode,
                    volumePercent, ringTime);
            ringerController.startRinging();
            
            // Looked up before the timer starts because ColorCycleRunnable reads these views on
            // every tick.
            fullscreenContent = (TextView)findViewById(R.id.fullscreen_content);
            fullscreenContent.setOnClickListener(new DismissClickListener(this));
            ringerLayout = (FrameLayout)findViewById(R.id.phone_ringer_layout);

            // First tick at once, then every 1000 ms until onDestroy cancels the timer.
            colorTimer.schedule(new ColorTimerTask(this), 0, 1000);

            
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
