/*
 * Registration screen that collects a name and an email and passes them to MainActivity, or goes
 * straight to AndroidTabAndListView when a registration id is already stored. onCreate runs its
 * gates in order: the network check, then the server URL and sender id check, then the stored-id
 * check. If either of the first two fails, setup stops early with an alert and the button never
 * gets a listener. The click handler starts MainActivity only once both fields are non-blank and
 * the email passes EmailValidator.
 */
package com.dranonor.rappeldujour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dakisoft.utilities.EmailValidator;

public class RegisterActivity extends Activity
{
	AlertDialogManager alert = new AlertDialogManager();	
	Button btnRegister;
	EditText txtName, txtEmail;
	Context context;
	String regid;
	/**
	 * Key of the stored registration id in the preferences returned by getGCMPreferences; an
	 * absent or empty value means not yet registered.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	SharedPreferences prefs;

	ConnectionDetector cd;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		Typeface font = Typeface.createFromAsset(getAssets(), "Harabara.ttf");
		TextView tv = findViewById(R.id.inscription);
		tv.setTypeface(font);
		cd = new ConnectionDetector(getApplicationContext());
        if (!cd.isConnectingToInternet()) 
        {
        	alert.showAlertDialog(RegisterActivity.this, "Impossible de se connecter",
                "Activer votre connexion internet !", false);
            return;
        }
        // Check if GCM configuration is set
        if (MainActivity.SERVER_URL == null || MainActivity.SENDER_ID == null || MainActivity.SERVER_URL.length() == 0|| MainActivity.SENDER_ID.length() == 0)
        {
        	// GCM sender id / server url is missing
        	alert.showAlertDialog(RegisterActivity.this, "Erreur de configuration",
        			"Une maintenance est en cours sur nos serveurs", false);
        	return;
        }
        
        // A missing key falls back to the default given here, so only a stored non-empty id counts
        // as registered.
        regid = getGCMPreferences(this).getString(PROPERTY_REG_ID, "");
        if (regid.length() > 0)
		{
			Intent subscribe = new Intent(this, AndroidTabAndListView.class);
			subscribe.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// finish() takes this screen off the back stack, so Back from the tab screen does not
			// return here; the flag suppresses the transition animation.
			finish();
			startActivity(subscribe);
		}

		txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        btnRegister = findViewById(R.id.btnRegister);  
        btnRegister.setOnClickListener(new View.OnClickListener() 
        {    
			public void onClick(View v) 
            { 
				String name = txtName.getText().toString();
	            String email = txtEmail.getText().toString();
				
                if(name.trim().length() > 0 && email.trim().length() > 0)
                {
                	if (new EmailValidator().validates(email))
                	{
                		Intent i = new Intent(getApplicationContext(), MainActivity.class);

        				i.putExtra("name", name);
        	            i.putExtra("email", email);
        	            startActivity(i);
        	            finish();
                	}
                	else
                	{
                		alert.showAlertDialog(RegisterActivity.this, "Email invalide",
		                        "Votre email n'est pas valide", false);
                	}
                
                }
                else 
                {
                	alert.showAlertDialog(RegisterActivity.this, "Formulaire incomplet",
                    "Entrer vos coordonnées Email+Nom", false);
                }

            } 
        });
	}

	/**
	 * Returns the private preferences file named after MainActivity's simple class name, so the
	 * registration id is shared with any code that opens that same file.
	 */
	private SharedPreferences getGCMPreferences(Context context) 
	{
	  return getSharedPreferences(MainActivity.class.getSimpleName(),
	    Context.MODE_PRIVATE); 
	}
}
