/*
 * Shows one video in a WebView built in code and set as the whole content, loading the embed page
 * for the id in the extra. JavaScript is enabled for the embedded player.
 */
package com.dranonor.rappeldujour;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the video whose id comes in the extra "videoid", on its embed page.
 */
public class VideoPlayer extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		setContentView(web);
		// A missing extra appends the text "null" to the path.
		web.loadUrl("http://www.youtube.com/embed/" + getIntent().getStringExtra("videoid"));
	}
}
