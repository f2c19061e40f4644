/*
 * Runs on the Timer's own thread each second, so it only hands the colour change to
 * postColorUpdate, which moves it to the main thread.
 */
package com.example.secureapp.securityactions;

import java.util.TimerTask;

class ColorTimerTask extends TimerTask {

    final PhoneRingerDismissActivity phoneRingerDismissActivity;

    ColorTimerTask(PhoneRingerDismissActivity phoneRingerDismissActivity) {
        this.phoneRingerDismissActivity = phoneRingerDismissActivity;
    }

    @Override
    public void run() {
        phoneRingerDismissActivity.postColorUpdate();
    }
}
