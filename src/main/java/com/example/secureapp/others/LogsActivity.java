/*
 * Shows a read-only dump of this process's log. onCreate inflates the layout and fills its text
 * view with the text readLogs collects from a one-off logcat run. Failures are only printed, so
 * the screen may show the fallback message or stay blank.
 */
package com.example.secureapp.others;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.example.secureapp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Debug screen (TabsActivity delete_log menu in debug mode) that shows this process's log.
 */
public class LogsActivity extends Activity {

	private static final String TAG = LogsActivity.class.getSimpleName();
	private static final String NO_LOGS_TEXT = "Logs are not available.";

	/*
	 * Dump this process's log with logcat; NO_LOGS_TEXT when it fails or is empty.
	 */
	private String readLogs() {
		StringBuilder logText = new StringBuilder();
		Process process = null;
		try {
			// -d makes logcat print what is buffered and then exit, so the read loop ends. --pid
			// limits the output to this process.
			String[] command = {"logcat", "-d", "-v", "time", "--pid=" + android.os.Process.myPid()};
			process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				logText.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// destroy also stops logcat when reading ended early on an exception.
			if (process != null)
				process.destroy();
		}
		return (logText.length() == 0) ? NO_LOGS_TEXT : logText.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		try {
			setContentView(R.layout.activity_logs);
			TextView logTextView = (TextView) findViewById(R.id.log_text_view);
			logTextView.setText(readLogs());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
