package com.dranonor.rappeldujour;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends Activity {

	ArrayList<Video> biblio;
	private ListView listeVideo;
	VideoAdapter adap = null;
	/**
	 * Start index of the last page read from the feed. It grows by 30 for each further page.
	 */
	int index = 1;
	/**
	 * Set on the list after every load. Kept across loads, so its counters see when a page adds no rows.
	 */
	EndlessScrollListener scrollListener = new EndlessScrollListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateView();
	}

	public void updateView()
	{
		//Sets the contentView
		setContentView(R.layout.video_youtube);
		listeVideo = findViewById(R.id.listVideo);
		new ListVideoHelper().execute(index);
	}

	/**
	 * Turns a JSON feed into videos. Null input returns null. A parse error returns whatever was
	 * added before it. Entries titled "Private video" are skipped.
	 */
	public static ArrayList<Video> extractVideoList(String result) {

		ArrayList<Video> videos = new ArrayList<Video>();

		if (result == null) {
			videos = null;
		} else {

			try {
				JSONObject feed = new JSONObject(result)
						.getJSONObject("feed");

				JSONArray entries = feed.getJSONArray("entry");
				if (entries.length() > 0) {

					for (int i = 0; i < entries.length(); i++) {

						Video video = new Video();

						JSONObject entry = entries.getJSONObject(i);

						JSONObject mediagroup = entry.getJSONObject("media$group");
						String titre = mediagroup.getJSONObject("media$title").getString("$t");
						video.setTitre(titre);
	    				if (!titre.equals("Private video")) 
	    				{
							String image = (mediagroup.getJSONArray("media$thumbnail")).getJSONObject(0).getString("url");

							// prefer the second thumbnail when the feed has one
							if ((mediagroup.getJSONArray("media$thumbnail")).optJSONObject(1) != null)
							{
								image = (mediagroup.getJSONArray("media$thumbnail")).getJSONObject(1).getString("url");
							}

							video.setImage(image);

							String url = (mediagroup.getJSONArray("media$player")).getJSONObject(0).getString("url");

							// The id is the text between "?v=" and the first "&", or the end. For example,
							// "...watch?v=abc123&feature=x" gives "abc123".
							int start = url.indexOf("?v=");
							int end = url.indexOf("&");
							String id = end < 0 ? url.substring(start + 3) : url.substring(start + 3, end);
							video.setId(id);
							videos.add(video);
	    				}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (videos);

	}

	private class ListVideoHelper extends AsyncTask<Integer, Integer, Boolean> {

		String url;
		String responseBody = null;

		@Override
		protected Boolean doInBackground(Integer... params) {
				url = getString(R.string.url_video);
				url = url + params[0];
				return (loadContent(true));
			}

		@Override
		protected void onPostExecute(Boolean result) {
			// A failed or cancelled load leaves the list untouched. After a failure, the next scroll to
			// the end asks for the same page again.
			if (!result) scrollListener.loading = false;
			if (!result || isCancelled()) return;

			// The first load creates the adapter. Later loads append to the same list object, and
			// notifyDataSetChanged makes the adapter show the new rows.
			if (biblio != null && biblio.size() > 0)
			{
				biblio.addAll(extractVideoList(responseBody));
				adap.notifyDataSetChanged();
				index = index + 30;
			}
			else {
				biblio = extractVideoList(responseBody);
				adap = new VideoAdapter(VideoActivity.this, biblio);
				listeVideo.setAdapter(adap);
			}
			
			listeVideo.setOnItemClickListener(new OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = new Intent(VideoActivity.this, VideoPlayer.class);
				    // position indexes straight into biblio because the list has no header views.
				    intent.putExtra("videoid", biblio.get(position).getId());
				    startActivityForResult(intent, 1);
				}
			});

			// The same listener is set on every load, so its counters carry on from the last page.
			listeVideo.setOnScrollListener(scrollListener);
		}


		/**
		 * Returns true even when cancelled before the request. In that case responseBody stays
		 * null.
		 */
		public boolean loadContent(boolean loadImages) {
			boolean done = false;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url);
				if (!isCancelled()) {
					HttpResponse response = httpclient.execute(httpget);
					HttpEntity resEntity = response.getEntity();
					responseBody = EntityUtils.toString(resEntity, HTTP.UTF_8);
				}
				done = true;
			} catch (Exception e) {

			}
			return done;
		}






	}


	public class EndlessScrollListener implements OnScrollListener {

		private int previousTotal = 0;
		private boolean loading = true;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			
			// loading stays true until the list grows past the size seen last time, that is, until
			// a new page has arrived.
			if (loading && biblio.size() > previousTotal) {

				loading = false;
				previousTotal = biblio.size();
				
				
			}
			// Fires when the last row is in view. With 30 rows, 5 visible and the first visible at
			// 25: 30 - 5 - 25 = 0.
			if (!loading && ((biblio.size() - visibleItemCount) - (firstVisibleItem) == 0))
			{
				new ListVideoHelper().execute(index + 30);
				loading = true;


			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
}
