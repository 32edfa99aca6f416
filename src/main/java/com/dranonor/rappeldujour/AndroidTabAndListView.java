/*
 * Hosts two tabs, each running its own activity inside the TabHost: reminders from RappelActivity
 * and videos from VideoActivity. RegisterTest looks the tabs up by the tags "rappels" and
 * "videos".
 */
package com.dranonor.rappeldujour;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The tab screen: reminders and videos.
 */
public class AndroidTabAndListView extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// Added first, so the reminders tab is the one shown at start.
		tabHost.addTab(tabHost.newTabSpec("rappels")
				.setIndicator(getString(R.string.tab_rappels))
				.setContent(new Intent(this, RappelActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("videos")
				.setIndicator(getString(R.string.tab_videos))
				.setContent(new Intent(this, VideoActivity.class)));
	}
}
