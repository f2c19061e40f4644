package com.example.secureapp.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.secureapp.SecureApp;
import com.example.secureapp.UpdateService;

//==============================================================================================================
class ServiceStartClickListener implements DialogInterface.OnClickListener {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    ServiceStartClickListener(AntiTheftFragment fragment){
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getActivity() must not be null here. The application context is the one the toggle
        // unregisters the receiver on, and the intent holds no reference to the activity.
        Context context = this.fragment.getActivity().getApplicationContext();
        Intent motionServiceIntent = new Intent(context, UpdateService.class);
        // The info dialog is recorded as shown before the service is started.
        SecureApp.setAntiTheftInfoDialogShown(true);
        this.fragment.startMotionSense(context, motionServiceIntent);
    }
}
