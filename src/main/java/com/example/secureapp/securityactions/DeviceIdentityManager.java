package com.example.secureapp.securityactions;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.secureapp.SecureApp;

/**
 * Class that handles operations related to device identity like unique ID and sim number.
 * 
 * 
 */
public class DeviceIdentityManager
{
	/**
	 * Log tag shared by all methods of this class.
	 */
	static final String TAG = DeviceIdentityManager.class.getSimpleName();
	Context context;

	/**
	 * Constructor with application context.
	 * 
	 * @param context
	 */
	public DeviceIdentityManager(Context context)
	{
		this.context = context;
	};

	/**
	 * Get device unique ID from phone.
	 * 
	 * @return the unique ID of device, or null on error
	 */
	public String getDeviceUniqueIdFromPhone()
	{
		Log.d(TAG, "getDeviceUniqueIdFromPhone()");
		String deviceUniqueIdFromPhone = null;
		try
		{
			// Any exception here, including a missing phone-state permission, is caught, so
			// callers get null and must handle it.
			deviceUniqueIdFromPhone = getTelephonyManager().getDeviceId();
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, "Error retrieving Device unique id from phone");
		}
		return deviceUniqueIdFromPhone;
	}

	/**
	 * Get SIM number from phone.
	 * @return SIM number, "NO SIM FOUND" if the SIM is absent, or null if unknown
	 */
	public String getSimNumberFromPhone()
	{
		Log.d(TAG, "getSimNumberFromPhone()");
		String simNumberFromPhone = null;
		int simState = getSimState();

		// An absent SIM is reported as the fixed text "NO SIM FOUND" rather than null, so callers
		// can tell "no SIM" apart from "could not read". saveSimNumberInSP and
		// checkSimStateChange match on this exact text.
		if (simState == TelephonyManager.SIM_STATE_ABSENT)
		{
			simNumberFromPhone = "NO SIM FOUND";
		} else
		{

			// An unknown state returns null. saveSimNumberInSP records that as status 7, and
			// checkSimStateChange reports it as 5.
			if (simState == TelephonyManager.SIM_STATE_UNKNOWN)
			{
				Log.d(TAG, "SIM state is unknow so returning " + simNumberFromPhone);
				return simNumberFromPhone;
			}

			try
			{
				// Every other state, including locked or PIN required, still tries the read. A
				// null result then follows the same path as the unknown case.
				simNumberFromPhone = getTelephonyManager().getSimSerialNumber();

			} catch (Exception e)
			{
				Log.d(TAG, "Error retrieving sim number from phone");
				return simNumberFromPhone;
			}
		}
		Log.d(TAG, "Sim serial number from phone: " + simNumberFromPhone);
		return simNumberFromPhone;
	}

	/**
	 * Retrieve device unique ID from shared prefrences.
	 * 
	 * @return The unique ID of device as string from shared preferences.
	 */
	public String getDeviceUniqueIdFromSP()
	{
		String deviceUniqueIdFromSP = null;
		Log.d(TAG, "getDeviceUniqueIdFromSP()");

		// Null when no ID has been saved yet.
		deviceUniqueIdFromSP = SecureApp.prefs.getString("device_unique_id", null);
		Log.d(TAG, "device unique ID from sp = " + deviceUniqueIdFromSP);

		return deviceUniqueIdFromSP;
	}

	/**
	 * Retrieve sim number from shared prefrences.
	 * 
	 * @return The SIM number as string from shared preferences.
	 */
	public String getSimNumberFromSP()
	{
		String simNumberFromSP = null;
		Log.d(TAG, "getSimNumberFromSP()");
		// Null until saveSimNumberInSP has stored a number with status 6.
		simNumberFromSP = SecureApp.prefs.getString("sim_number", null);
		Log.d(TAG, "sim number from sp = " + simNumberFromSP);

		return simNumberFromSP;
	}

	/**
	 * Saves Device unique ID in shared preferences.
	 * 
	 */
	public void saveDeviceUniqueIdInSP()
	{
		Log.d(TAG, "saveDeviceUniqueIdInSP()");
		String deviceUniqueIdFromPhone = getDeviceUniqueIdFromPhone();
		// A null ID leaves any previously saved ID untouched.
		if (deviceUniqueIdFromPhone != null)
		{
			Log.d(TAG, "adding to shared prefs Device unique ID = " + deviceUniqueIdFromPhone);
			((SecureApp) context.getApplicationContext()).editor.putString("device_unique_id", deviceUniqueIdFromPhone).commit();
		} else
		{
			Log.d(TAG, "ERROR: adding Device unique ID to shared prefs failed");
		}
	}

	/**
	 * Saves SIM number in shared prefrences. Also note down status of the sim number
	 * (6: valid, 7: invalid from phone, 9: SIM absent).
	 * 
	 */
	public void saveSimNumberInSP()
	{
		Log.d(TAG, "saveSimNumberInSP()");
		String simNumber = getSimNumberFromPhone();

		// Only the valid case writes sim_number. Statuses 7 and 9 keep the last stored number, so
		// a later check still compares against the last known SIM, and a removal can report which
		// number was removed.
		if (simNumber == null)
		{
			Log.d(TAG, "Error: Recieved sim number is null, Not" + "saving in shared preferences. Entering sim_nubmer_status in SP as"
					+ "SIM_NUMBER_STATUS_SP_VALUE_FROM_PHONE_INVALID");
			((SecureApp) context.getApplicationContext()).editor.putInt("sim_number_status", 7)
					.commit();
		} else if (simNumber == "NO SIM FOUND")
		{
			((SecureApp) context.getApplicationContext()).editor.putInt("sim_number_status", 9).commit();
			Log.d(TAG, "Recieved SIM is absent. Not saving in SP." + " Entering sim_nubmer_status in SP as"
					+ "SIM_NUMBER_STATUS_SP_VALUE_SIM_ABSENT");
		} else
		{
			Log.d(TAG, "adding to shared prefs SIM number = " + simNumber);
			((SecureApp) context.getApplicationContext()).editor.putString("sim_number", simNumber).commit();
			((SecureApp) context.getApplicationContext()).editor.putInt("sim_number_status", 6).commit();
		}
	}

	/**
	 * Check if SIM state has changed compared to the state saved in shared preferences.
	 * 
	 * @return The sim state change: 1 unchanged, 2 absent to present, 3 replaced, 4 removed, 5 unable to detect,
	 *         -4 logic failed.
	 */
	public int checkSimStateChange()
	{
		Log.d(TAG, "isSimStateChanged()");
		String simNumberFromPhone = getSimNumberFromPhone();
		int spSimNumberStatus;
		int simStateChanged;
		// -1 means no status has been saved yet, for example on first run. It is treated as unable
		// to detect.
		spSimNumberStatus = SecureApp.prefs.getInt("sim_number_status", -1);
		Log.d(TAG, "spSimNumberStatus = " + spSimNumberStatus);
		Log.d(TAG, "phoneSimNumber = \"" + simNumberFromPhone + "\"");

		// These checks come first so the equals calls below never run on a null phone value.
		if (simNumberFromPhone == null || spSimNumberStatus == -1
				|| spSimNumberStatus == 7)
		{
			/* failed to detect sim */
			simStateChanged = 5;
		} else if (spSimNumberStatus == 9
				&& simNumberFromPhone.equals("NO SIM FOUND") == true)
		{
			/* absent before and now */
			simStateChanged = 1;
		} else if (spSimNumberStatus == 9
				&& simNumberFromPhone.equals("NO SIM FOUND") == false)
		{
			/* absent before, present now */
			simStateChanged = 2;
		} else if (((spSimNumberStatus == 6) || (spSimNumberStatus == 8))
				&& simNumberFromPhone.equals("NO SIM FOUND") == true)
		{
			/* present before, absent now */
			simStateChanged = 4;
		} else
		{
			// Reached when a SIM is present now and the saved status is not 7, 9 or -1, typically
			// 6. It compares the serial numbers directly.
			String simNumberFromSP = this.getSimNumberFromSP();
			Log.d(TAG, "spSimNumber =\"" + simNumberFromSP + "\"");
			if (simNumberFromSP.equals(simNumberFromPhone))
			{
				Log.d(TAG, "phoneSimNumber ==  spSimNumber");
				simStateChanged = 1;
			} else if (simNumberFromSP.equals(simNumberFromPhone) == false)
			{
				simStateChanged = 3;
			} else
			{
				simStateChanged = -4;
			}
		}

		return simStateChanged;
	}

	/**
	 * Get telephony manager of android OS.
	 * 
	 * @return the telephony manager object
	 */
	public TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Get sim state (Absent, present or unknown)
	 * 
	 * @return the integer value corresponding to the sim state
	 */
	public int getSimState()
	{
		Log.d(TAG, "getSimState()");
		// The switch only logs. The raw value is returned unchanged, including states not listed.
		int simstate = this.getTelephonyManager().getSimState();

		switch (simstate)
		{
		case TelephonyManager.SIM_STATE_ABSENT:
			Log.d(TAG, "SIM state = SIM_STATE_ABSENT");
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			Log.d(TAG, "SIM state = SIM_STATE_NETWORK_LOCKED");
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			Log.d(TAG, "SIM state = SIM_STATE_PIN_REQUIRED");
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			Log.d(TAG, "SIM state = SIM_STATE_PUK_REQUIRED");
			break;
		case TelephonyManager.SIM_STATE_READY:
			Log.d(TAG, "SIM state = SIM_STATE_READY");
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			Log.d(TAG, "SIM state = SIM_STATE_UNKNOWN");
			break;
		}
		return simstate;
	}

	/**
	 * Handle changes in SIM state.
	 */

	public void handleSimStateChange()
	{
		// The saved number is read here, before any saveSimNumberInSP call below overwrites it.
		// The removed_sim_number extras depend on this order.
		int simChangeState = this.checkSimStateChange();
		String simNumberFromPhone = getSimNumberFromPhone();
		String simNumberFromSP = getSimNumberFromSP();

		switch (simChangeState)
		{
		case 1:
			Log.d(TAG, "SIM_STATE_HAS_NOT_CHANGED");
			break;
		case 2:
			Log.d(TAG, "SIM_STATE_FROM_ABSENT_TO_PRESENT");
			Log.d(TAG, "Starting Security Action service with security parameter = security_actionID = " + "4"
					+ "putExtra: " + "SIM_STATE_FROM_ABSENT_TO_PRESENT");

			Intent intent = new Intent(context, SecurityActionService.class);
			intent.putExtra("security_action", 4);
			intent.putExtra("sim_state_change_action", 2);
			intent.putExtra("new_sim_number", simNumberFromPhone);

			// The service is started first, then the new state is saved as the baseline, so the
			// next check for the same SIM returns 1.
			this.context.startService(intent);

			this.saveSimNumberInSP();

			break;
		case 4:
			Log.d(TAG, "SIM_STATE_REMOVED");
			Log.d(TAG, "Starting Security Action service with security parameter = security_actionID = " + "4"
					+ "putExtra: " + "SIM_STATE_REMOVED");

			intent = new Intent(context, SecurityActionService.class);
			intent.putExtra("security_action", 4);
			intent.putExtra("sim_state_change_action", 4);
			// This is the last valid number stored. Saving status 9 afterwards does not clear it.
			intent.putExtra("removed_sim_number", simNumberFromSP);
			this.context.startService(intent);

			this.saveSimNumberInSP();

			break;

		case 3:
			Log.d(TAG, "SIM_STATE_REPLACED");
			Log.d(TAG, "Starting Security Action service with security parameter = security_actionID = " + "4"
					+ "putExtra: " + "SIM_STATE_REPLACED");

			intent = new Intent(context, SecurityActionService.class);
			intent.putExtra("security_action", 4);
			intent.putExtra("sim_state_change_action", 3);
			intent.putExtra("new_sim_number", simNumberFromPhone);
			intent.putExtra("removed_sim_number", simNumberFromSP);
			this.context.startService(intent);
			this.saveSimNumberInSP();

			break;
		// Cases 1, 5 and -4 only log and save nothing, so the stored baseline stays as it was.
		case 5:
			Log.d(TAG, "SIM_STATE_UNABLE_TO_DETECT");
			break;
		case -4:
			Log.d(TAG, "Error: SIM_STATE_CHANGE_LOGIC_FAILED. This should" + "never happen. Check isSimStateChanged Logic in SimManager.java.");
			break;
		}
	}
}
