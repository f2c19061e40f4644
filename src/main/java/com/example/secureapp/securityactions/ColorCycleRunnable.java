/*
 * Cycles the ringer screen through three background and text colour pairs, one step per run, on
 * the main thread through the activity's Handler.
 */
package com.example.secureapp.securityactions;

import android.graphics.Color;

class ColorCycleRunnable implements Runnable{

    final PhoneRingerDismissActivity phoneRingerDismissActivity;

    ColorCycleRunnable(PhoneRingerDismissActivity phoneRingerDismissActivity) {
        this.phoneRingerDismissActivity = phoneRingerDismissActivity;
    }

    @Override
    public void run() {
        try {
            // Pre-increment then % 3: index 0 becomes 1 and selects pair 1; the text colour reuses
            // that index, so both colours come from one pair.
            phoneRingerDismissActivity.ringerLayout.setBackgroundColor(Color.parseColor(
                    phoneRingerDismissActivity.backgroundColors[++phoneRingerDismissActivity.index % 3]));
            phoneRingerDismissActivity.fullscreenContent.setTextColor(Color.parseColor
                    (phoneRingerDismissActivity.textColors[phoneRingerDismissActivity.index % 3]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
