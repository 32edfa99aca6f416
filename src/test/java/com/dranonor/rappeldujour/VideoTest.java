/*
 * Drives VideoActivity against StandInServer's feed. It checks which entries become rows,
 * thumbnails loading in the background, paging on scroll until the feed ends, a retry after a
 * failed page, and playing a tapped video. This adapter has no footer item, so loadedList waits
 * for an exact row count.
 */
package com.dranonor.rappeldujour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class VideoTest extends AppTest {

	static ListView loadedList(VideoActivity activity, int rows) throws InterruptedException {
		ListView list = activity.findViewById(R.id.listVideo);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void listShowsPublicVideosWithThumbnails() throws Exception {
		ListView list = loadedList(Robolectric.setupActivity(VideoActivity.class), 29);
		for (int i = 0; i < 29; i++) {
			// No row may carry the title "Private video"; such entries are expected to be dropped.
			assertNotEquals("Private video", ((Video) list.getAdapter().getItem(i)).getTitre());
		}
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Rappel vidéo n°1", ((TextView) row.findViewById(R.id.nomVideo)).getText().toString());
		ImageView thumbnail = row.findViewById(R.id.logoVideo);
		// The thumbnail loads off the main thread. When it is done, the image shows and the row's
		// progress view is gone.
		waitFor(() -> thumbnail.getVisibility() == View.VISIBLE && thumbnail.getDrawable() != null);
		assertEquals(View.GONE, row.findViewById(R.id.progress_item_video).getVisibility());
	}

	@Test
	public void lastRowLoadsNextPageUntilFeedEnds() throws Exception {
		VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
		ListView list = loadedList(activity, 29);
		// Selecting the last row, index 28, is what asks for the next page.
		list.setSelection(28);
		loadedList(activity, 33);
		assertEquals("Rappel vidéo n°31", ((Video) list.getAdapter().getItem(29)).getTitre());
		list.setSelection(32);
		// index is expected to stop at 61 once the feed runs out.
		waitFor(() -> activity.index == 61);
		// Extra time for any further load; index still at 61 afterwards shows that no request went
		// past the end.
		idleAwhile();
		assertEquals(61, activity.index);
	}

	@Test
	public void failedPageIsAskedAgainOnNextScroll() throws Exception {
		VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
		ListView list = loadedList(activity, 29);
		// With the server down the page request fails, and idling lets that failure finish before
		// the restart.
		StandInServer.stop();
		try {
			list.setSelection(28);
			idleAwhile();
		} finally {
			StandInServer.start();
		}
		// Scrolling to the last row again must ask for the same page and give 33 rows, as in the
		// normal case.
		list.setSelection(28);
		loadedList(activity, 33);
	}

	@Test
	public void feedWithoutBodyGivesNoList() {
		// A null feed is expected to give null, not an empty list.
		assertNull(VideoActivity.extractVideoList(null));
	}

	@Test
	public void tapPlaysThatVideo() throws Exception {
		VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
		ListView list = loadedList(activity, 29);
		// Tapping row 4 should pass that row's video id as the "videoid" extra.
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("rdjQdqDQdqD", play.getStringExtra("videoid"));

		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
		// VideoPlayer sets a bare WebView as its content, so it is the only child of the content
		// frame.
		WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// The shadow records the URL passed to loadUrl, which is the embed path followed by the
		// id.
		assertEquals("http://www.youtube.com/embed/rdjQdqDQdqD", shadowOf(web).getLastLoadedUrl());
	}
}
