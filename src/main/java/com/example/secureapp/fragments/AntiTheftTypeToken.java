/*
 * Captures the generic type List<Interval> through Gson's TypeToken subclass pattern, so Gson can
 * rebuild a typed interval list from JSON such as the one TimeIntervalAdapter.saveIntervals
 * writes.
 */
package com.example.secureapp.fragments;

import com.google.gson.reflect.TypeToken;

import java.util.List;

//==============================================================================================================
class AntiTheftTypeToken extends TypeToken<List<Interval>> {
    //==========================================================================================================
    final AntiTheftFragment fragment;
    AntiTheftTypeToken(AntiTheftFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
