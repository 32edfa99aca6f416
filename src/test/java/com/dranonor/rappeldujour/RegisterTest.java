/*
 * Covers the path from the form to the tab screen. It checks RegisterActivity's field checks and
 * hand-off, the offline alert, and the skip when an id is already stored. It also checks
 * MainActivity's exchange with StandInServer, whose registrations list records each accepted post.
 * Alerts are read back through Robolectric's record of the latest dialog, and ids through the
 * preferences file MainActivity writes.
 */
package com.dranonor.rappeldujour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TabHost;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import standin.StandInServer;

public class RegisterTest extends AppTest {

	/**
	 * Uses the same file name as MainActivity, so the tests see what it committed.
	 */
	static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	static String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/**
	 * Fills both fields and presses the button as a user would. The checks run synchronously
	 * inside the click, so the next line can read their result.
	 */
	static void submit(RegisterActivity activity, String name, String email) {
		((EditText) activity.findViewById(R.id.txtName)).setText(name);
		((EditText) activity.findViewById(R.id.txtEmail)).setText(email);
		activity.findViewById(R.id.btnRegister).performClick();
	}

	@Test
	public void formChecksFieldsThenOpensRegistration() {
		RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
		// An email of spaces only is expected to count as an incomplete form.
		submit(activity, "Amine", "  ");
		assertEquals("Formulaire incomplet", alertTitle());
		// With no suffix after a dot in the domain, this is expected to fail the email check
		// rather than the completeness check.
		submit(activity, "Amine", "amine@exemple");
		assertEquals("Email invalide", alertTitle());
		// Neither rejected submission may start an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		submit(activity, "Amine", "amine@exemple.fr");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Amine", next.getStringExtra("name"));
		assertEquals("amine@exemple.fr", next.getStringExtra("email"));
		// The form is expected to finish itself once it hands off to MainActivity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noConnectionShowsAlert() {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network, the alert is expected as soon as the form starts, before any
		// input.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.setupActivity(RegisterActivity.class);
		assertEquals("Impossible de se connecter", alertTitle());
	}

	@Test
	public void storedIdOpensTabs() {
		// A stored id means the device is already registered, so the form is expected to go
		// straight to the tabs and finish.
		preferences().edit().putString(RegisterActivity.PROPERTY_REG_ID, "APA91stored").commit();
		RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
		assertEquals(AndroidTabAndListView.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void registrationReachesServerAndIsStored() throws Exception {
		Intent intent = new Intent().putExtra("name", "Sara").putExtra("email", "sara@exemple.fr");
		// setup runs onCreate, which starts the registration task at once.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// MainActivity finishes only on success, so this marks the whole round trip as done.
		waitFor(() -> activity.isFinishing());

		// Takes the last entry, because the list also holds registrations from earlier tests in
		// the same process.
		Map<String, String> received = StandInServer.registrations.get(StandInServer.registrations.size() - 1);
		assertEquals("Sara", received.get("name"));
		assertEquals("sara@exemple.fr", received.get("email"));
		// The posted id and the stored id must match, which shows the same regid value is used for
		// both.
		assertEquals(received.get("regId"), preferences().getString(RegisterActivity.PROPERTY_REG_ID, ""));
		assertEquals(AndroidTabAndListView.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedRegistrationStoresNothing() throws Exception {
		// With no email extra, the post carries an empty or missing email, and StandInServer
		// answers success 0.
		Intent intent = new Intent().putExtra("name", "Sara");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Failure shows only as the alert, so the test waits for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Erreur d'inscription", alertTitle());
		// The empty default comes back, so nothing was stored.
		assertEquals("", preferences().getString(RegisterActivity.PROPERTY_REG_ID, ""));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tabsStartRemindersAndVideos() {
		TabHost tabHost = Robolectric.setupActivity(AndroidTabAndListView.class).getTabHost();
		ShadowTabHost.ShadowTabSpec rappels = shadowOf(shadowOf(tabHost).getSpecByTag("rappels"));
		ShadowTabHost.ShadowTabSpec videos = shadowOf(shadowOf(tabHost).getSpecByTag("videos"));
		// The labels come from string resources, so these pin tab_rappels and tab_videos.
		assertEquals("Rappels", rappels.getIndicatorLabel());
		assertEquals("Vidéos", videos.getIndicatorLabel());
		// Starting each tab's own intent shows it opens a working screen, with the list views
		// checked below.
		Activity reminders = Robolectric.buildActivity(RappelActivity.class, rappels.getContentAsIntent()).setup().get();
		Activity movies = Robolectric.buildActivity(VideoActivity.class, videos.getContentAsIntent()).setup().get();
		assertEquals(RappelActivity.class.getName(), rappels.getContentAsIntent().getComponent().getClassName());
		assertEquals(VideoActivity.class.getName(), videos.getContentAsIntent().getComponent().getClassName());
		assertTrue(movies.findViewById(R.id.listVideo) != null);
		assertTrue(reminders.findViewById(R.id.list) != null);
	}
}
