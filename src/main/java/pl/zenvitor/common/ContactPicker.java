/*
 * Lets an activity pick a contact and then collect its phone numbers. pickContact opens the system
 * contact picker under a request code the caller chooses. The activity's result handler must then
 * pass the returned Intent to getContactPhones. That method resolves the contact ID through
 * getContactId and queries the phone table for that ID. Both steps show a toast when the contact
 * has no usable number.
 */
package pl.zenvitor.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class ContactPicker {
	/**
	 * Class.toString gives "class " plus the full name, so cutting after the last dot leaves the
	 * simple name "ContactPicker".
	 */
	private static final String logTag = ContactPicker.class.toString().substring(ContactPicker.class.toString().lastIndexOf('.') + 1);

	public static void pickContact(int pickerRequestCode, Activity activity) {
		Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

		// Show user prompt
		Toast.makeText(activity, activity.getString(StringResourceIds.chooseContact), Toast.LENGTH_LONG).show();

		// Start an activity for the user to pick a contact
		activity.startActivityForResult(pickContactIntent, pickerRequestCode);
	}

	/**
	 * Queries the given intent and returns all phone numbers associated with the user result.
	 * @param data the intent to query
	 * @return list of {number, name} pairs, null if no contact was picked or it has no numbers
	 */
	public static ArrayList getContactPhones(Intent data, Activity activity) {
		// Stays null when no contact ID was found. When the phone query yields no cursor, it is
		// returned as an empty list.
		ArrayList phones = null;
		String contactId = getContactId(data, activity);

		if (contactId != null) {
			String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
			phones = new ArrayList();

			// Get the contact's phone number
			Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

			// If the cursor returned is null, there's an error
			if (null == cursor) {
				return phones;
			} else {
				int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				String cleanNumber;

				// Iterate and get the phone numbers
				while (cursor.moveToNext()) {
					// Retrieve and clean the phone number
					cleanNumber = cursor.getString(phoneIndex).replaceAll("[^0-9]", "");

					// Add number to the list
					if (!cleanNumber.equals("")) {
						// Each entry is a two-element array of the digits-only number and the
						// display name. Every non-digit is removed above, so "+48 (12) 345" is
						// stored as "4812345", and a number with no digits at all is skipped.
						phones.add(new String[] { cleanNumber, cursor.getString(nameIndex) });
					}
				}

				cursor.close();

				// No numbers found: show Toast
				if (phones.isEmpty()) {
					showNoNumberToast(activity);
					// An empty result is turned into null, so callers see null both when no
					// contact was chosen and when none of the contact's numbers had any digits.
					phones = null;
				}
			}

		}

		return phones;
	}

	private static String getContactId(Intent data, Activity activity) {
		Uri contactData = data.getData();
		// Only the ID and the has-number flag of the picked row are read.
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER };
		String contactId = null;

		// If the user didn't choose a contact, return
		if (contactData != null) {
			Cursor c = activity.getContentResolver().query(contactData, projection, null, null, null);

			// If the cursor returned is valid, get the contact ID if it has a phone number
			if (c.moveToFirst()) {
				String hasNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));

				// The flag is read as a string. Only "1" counts as having a number; anything else
				// shows the no-number toast and leaves the ID null.
				if (hasNumber.equals("1")) {
					contactId = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
				} else {
					showNoNumberToast(activity);
				}
			} else {
				Log.wtf(logTag, "Query from pick up contact returned no results");
			}

			c.close();
		}

		return contactId;
	}

	private static void showNoNumberToast(Activity activity) {
		Toast.makeText(activity, activity.getString(StringResourceIds.contactWithoutNumber), Toast.LENGTH_LONG).show();
	}
}
