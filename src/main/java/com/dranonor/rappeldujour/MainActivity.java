/*
 * onCreate copies the name and email extras into fields and only then starts RegisterDevice, so
 * the task sees them. The background step fills regid and makes the POST, and onPostExecute acts
 * on the result on the main thread. These fields are the only state the two steps share.
 */
package com.dranonor.rappeldujour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the device: gets a registration id from GCM, sends it with the name and email from
 * RegisterActivity to SERVER_URL, stores it where RegisterActivity reads it, then opens the tab
 * screen.
 */
public class MainActivity extends Activity
{
	public static final String SERVER_URL = "http://mobile.rappeldujour.fr/rappel_webservice/register.php";
	public static final String SENDER_ID = "418302761532";

	AlertDialogManager alert = new AlertDialogManager();
	JSONParser jsonParser = new JSONParser();
	String name, email, regid;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		name = getIntent().getStringExtra("name");
		email = getIntent().getStringExtra("email");
		new RegisterDevice().execute();
	}

	class RegisterDevice extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... args) {
			try {
				// If no id can be had, the task ends as false and the error alert shows without
				// any request to SERVER_URL.
				regid = GoogleCloudMessaging.getInstance(MainActivity.this).register(SENDER_ID);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("regId", regid));
			JSONObject json = jsonParser.makeHttpRequest(SERVER_URL, "POST", params);
			// Success needs the field "success" to equal 1. A missing field reads as 0 through
			// optInt, and a null reply from any request failure also fails.
			return json != null && json.optInt("success") == 1;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success)
			{
				// Stored in the preferences file named after this class, which RegisterActivity
				// reads. commit writes synchronously, so the id is on disk before the tab screen
				// starts.
				getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit()
						.putString(RegisterActivity.PROPERTY_REG_ID, regid).commit();
				startActivity(new Intent(MainActivity.this, AndroidTabAndListView.class));
				// Finishing means back from the tabs does not return to this screen.
				finish();
			}
			else
			{
				// On failure the activity stays open behind the alert and no retry is made.
				alert.showAlertDialog(MainActivity.this, "Erreur d'inscription",
						"Votre inscription n'a pas abouti, réessayez plus tard", false);
			}
		}
	}
}
