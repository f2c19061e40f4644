package com.example.secureapp.events;

import android.content.Context;

import com.example.secureapp.database.SecurityActionStore;
import com.example.secureapp.securityactions.SecurityActions;

/**
 * Runs the security actions again for stored events whose actions are incomplete.
 */
public class SecurityEventProcessor {

    final Context context;
    final SecurityActionStore store;
    final SecurityActions actions;

    public SecurityEventProcessor(Context context, SecurityActionStore store, SecurityActions actions) {
        this.context = context;
        this.store = store;
        this.actions = actions;
    }

    public void processEvents() {
    }
}
