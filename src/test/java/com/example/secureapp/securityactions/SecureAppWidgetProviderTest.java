/*
 * Checks the home-screen widget's bubble. It counts new security events but leaves out motion
 * events. A tap opens TabsActivity on the event list, and the bubble hides once that screen's
 * background work has run. Events are inserted through SecureApp, and the main looper is idled so
 * that posted main-thread work runs before the widget's views are read.
 */
package com.example.secureapp.securityactions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.secureapp.AppConstants;
import com.example.secureapp.AppTestCase;
import com.example.secureapp.BackgroundWork;
import com.example.secureapp.R;
import com.example.secureapp.SecureApp;
import com.example.secureapp.database.SecurityActionRecord;
import com.example.secureapp.fragments.TabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class SecureAppWidgetProviderTest extends AppTestCase {

    @Test
    public void bubbleCountsNewEventsButNotMotionAndATapOpensTheEventList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget binds an instance of the provider with this layout and returns the id used
        // to fetch its current views.
        int widgetId = widgets.createWidget(SecureAppWidgetProvider.class, R.layout.security_appwidget);

        SecurityActionRecord login = new SecurityActionRecord("2024/05/01 10:00:00.000", "Login Threat", "High");
        // The extra info makes this a presentable event, the case where a normal launch would open
        // its details, which the tab check below relies on.
        login.extraInfo = AppConstants.PRESENTABLE_EXTRA_INFO;
        SecureApp.insertEvent(login);
        SecureApp.insertEvent(new SecurityActionRecord("2024/05/01 10:01:00.000", "Motion Sense", "High"));
        // Runs the work the inserts posted to the main thread, so the widget shows the new count.
        shadowOf(Looper.getMainLooper()).idle();

        TextView bubble = widgets.getViewFor(widgetId).findViewById(R.id.widget_bubble);
        // Two events went in, but only the login threat is counted.
        assertEquals("1", bubble.getText().toString());
        assertEquals(View.VISIBLE, bubble.getVisibility());

        bubble.performClick();
        // The click's intent is taken from the shadow; the activity is then built from it by hand.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(TabsActivity.class.getName(), tap.getComponent().getClassName());
        SecureApp.freshInstall = false;
        // Building the screen from the widget's intent is what distinguishes this launch from a
        // plain one.
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, tap).setup().get();
        // With a presentable event a launch shows its details; from the widget, the list.
        assertEquals("All Events", tabs.getActionBar().getSelectedTab().getText());

        // The bubble is looked up again after the tasks run, since the earlier view reflects only
        // the update before the screen opened.
        BackgroundWork.finishAsyncTasks();
        bubble = widgets.getViewFor(widgetId).findViewById(R.id.widget_bubble);
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }
}
