/*
 * Fills the detail layout from three extras. Only the message is parsed as HTML, so its tags
 * become styling and drop out of the text, as RappelTest checks.
 */
package com.dranonor.rappeldujour;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * One reminder: its title, its date and its message rendered from HTML, from the extras that
 * RappelActivity puts.
 */
public class detailRappel extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, or the findViewById calls below return null.
		setContentView(R.layout.detail_rappel);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.message)).setText(Html.fromHtml(getIntent().getStringExtra("message")));
		((TextView) findViewById(R.id.date)).setText(getIntent().getStringExtra("date"));
	}
}
