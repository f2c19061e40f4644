/*
 * Wraps AntiTheftFragment.resetShakeTest in a Runnable so it can be handed to code that runs tasks
 * later.
 */
package com.example.secureapp.fragments;

//==============================================================================================================
class RefreshRunnable implements Runnable
{
    //==========================================================================================================
    final AntiTheftFragment fragment;
    //==========================================================================================================
    RefreshRunnable(AntiTheftFragment fragment){
        this.fragment = fragment;
    }
    //==========================================================================================================
    @Override
    public void run()
    {
        // Runs on whichever thread executes this Runnable, not necessarily the thread that created
        // it.
        this.fragment.resetShakeTest();
    }
}
