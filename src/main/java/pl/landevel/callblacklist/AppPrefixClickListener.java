/*
 * Saves the digits typed into a dialog field as the "settings_app_prefix" preference, which
 * PhoneReceiver reads when matching numbers.
 */
package pl.landevel.callblacklist;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

class AppPrefixClickListener implements DialogInterface.OnClickListener{
	
	final MainActivity activity;
	final EditText text;
	final SharedPreferences preferences;
	
	AppPrefixClickListener(MainActivity outerActivity, EditText target, SharedPreferences prefs) {
		this.activity = outerActivity;
		this.text = target;
		this.preferences = prefs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every run of non-digits is removed, so "+48 (22)" is stored as "4822". Input with no
		// digits stores an empty prefix, which PhoneReceiver treats as no prefix.
		String prefix = this.text.getText().toString().replaceAll("[^0-9]+", "");
		preferences.edit().putString("settings_app_prefix", prefix).commit();
	}

}
