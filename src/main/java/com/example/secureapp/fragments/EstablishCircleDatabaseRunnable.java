package com.example.secureapp.fragments;

/**
 * Shows the no-circle-members toast. It is posted to the UI thread from
 * EstablishCircleDatabaseTask.onPreExecute.
 */
class EstablishCircleDatabaseRunnable implements Runnable {
   final EstablishCircleDatabaseTask task;
   
   EstablishCircleDatabaseRunnable(
         EstablishCircleDatabaseTask inTask) {
      task = inTask;
   }
   
   @Override
   public void run() {
      task.activity.showLoadingDialog(TabsActivity.activeContext);
   }
}
