/*
 * Drives RappelActivity against StandInServer's paged reminders. It checks how the first page is
 * rendered, the footer row that fetches the next page, recovery after a failed fetch, the detail
 * screen and the options menu. Each test builds a fresh activity and waits for its adapter before
 * touching rows.
 */
package com.dranonor.rappeldujour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

public class RappelTest extends AppTest {

	/**
	 * The adapter is expected to hold the reminders plus one footer item, so ten reminders means a
	 * count of 11.
	 */
	static ListView loadedList(RappelActivity activity, int rows) throws InterruptedException {
		ListView list = activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsFirstPageAndFooterAppendsNext() throws Exception {
		RappelActivity activity = Robolectric.setupActivity(RappelActivity.class);
		// Ten rows because StandInServer serves pages of PAGE_SIZE 10.
		ListView list = loadedList(activity, 10);
		assertEquals(0, list.getFirstVisiblePosition());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Patience", text(first, R.id.subject));
		assertEquals("La patience est la clé du soulagement.", text(first, R.id.to));
		assertEquals("2026-12-01", text(first, R.id.date));

		// Position 10 is the footer after the ten reminders; clicking it asks for page 2.
		list.getAdapter().getView(10, null, list).performClick();
		// A plain sleep that does not idle the looper: the background fetch can finish and raise
		// current_page, but the rows it posts have not run yet.
		for (int i = 0; i < 200 && activity.current_page < 2; i++) Thread.sleep(50);
		// The page is in, but the list holds its rows until the main thread shows them.
		assertEquals(11, list.getAdapter().getCount());
		loadedList(activity, 14);
		// The first row of page 2 sits right after the first page's ten.
		assertEquals("Pardon", text(list.getAdapter().getView(10, null, list), R.id.subject));
	}

	@Test
	public void failedPageShowsEmptyViewAndFooterAsksItAgain() throws Exception {
		RappelActivity activity = Robolectric.setupActivity(RappelActivity.class);
		ListView list = loadedList(activity, 10);
		View empty = activity.findViewById(R.id.empty);
		// With the server stopped, nothing listens on the port and the next fetch fails.
		StandInServer.stop();
		try {
			list.getAdapter().getView(10, null, list).performClick();
			// A failed fetch is expected to show the empty view and hide the loading footer.
			waitFor(() -> empty.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
		} finally {
			// Restarting in finally keeps the later tests working even if an assertion fails.
			StandInServer.start();
		}
		// The footer must still work after a failure. Reaching 14 rows shows page 2 was asked
		// again, because a jump to page 3 would get an empty page.
		list.getAdapter().getView(10, null, list).performClick();
		loadedList(activity, 14);
	}

	@Test
	public void rowTapOpensDetail() throws Exception {
		RappelActivity activity = Robolectric.setupActivity(RappelActivity.class);
		ListView list = loadedList(activity, 10);
		// Position 1 with id 1 targets the second reminder.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(detailRappel.class.getName(), detail.getComponent().getClassName());
		// The message extra keeps its raw HTML; the tags are removed only when detailRappel
		// renders it.
		assertEquals("<p>Remerciez pour ce que vous avez, <i>chaque jour</i>.</p>", detail.getStringExtra("message"));

		// Feeding the captured intent into detailRappel checks that both screens agree on the
		// extra names.
		detailRappel shown = Robolectric.buildActivity(detailRappel.class, detail).setup().get();
		assertEquals("Gratitude", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		// trim is needed because Html.fromHtml ends a paragraph with line breaks.
		assertEquals("Remerciez pour ce que vous avez, chaque jour.",
				((TextView) shown.findViewById(R.id.message)).getText().toString().trim());
		assertEquals("2026-12-02", ((TextView) shown.findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void menuOpensSocialPages() {
		ShadowActivity activity = shadowOf(Robolectric.setupActivity(RappelActivity.class));
		// Menu items and expected pages are paired by index.
		int[] items = {R.id.facebook, R.id.twitter, R.id.tumblr};
		String[] pages = {"https://www.facebook.com/rappeldujour", "https://twitter.com/RappelduJour",
				"http://rappeldujourlesite.tumblr.com/"};
		for (int i = 0; i < items.length; i++) {
			activity.clickMenuItem(items[i]);
			Intent page = activity.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(pages[i], page.getDataString());
		}
		// The instagram item is expected to start no activity at all.
		activity.clickMenuItem(R.id.instagram);
		assertNull(activity.getNextStartedActivity());
	}
}
