/*
 * Holds the task so that its activity can show the loading dialog when this runs. The context is
 * taken from TabsActivity.activeContext at run time, not when the runnable is built.
 */
package com.example.secureapp.fragments;

/**
 * Shows the loading dialog. It is posted to the UI thread from
 * EstablishCircleDatabaseTask.onPreExecute.
 */
class ShowLoadingDialogRunnable implements Runnable {
   final EstablishCircleDatabaseTask task;
   
   ShowLoadingDialogRunnable(
         EstablishCircleDatabaseTask inTask) {
      task = inTask;
   }
   
   @Override
   public void run() {
      task.activity.showLoadingDialog(TabsActivity.activeContext);
   }
}
