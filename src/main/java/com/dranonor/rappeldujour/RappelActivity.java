package com.dranonor.rappeldujour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of reminders. Each LoadRappels run fetches the next page, appends its rows to
 * rappelList, then rebuilds the adapter over the whole list.
 */
public class RappelActivity extends Activity {

    private ListView lv;
    JSONParser jsonParser = new JSONParser();


    private static final String TAG_RAPPELS = "rappels";
    private static final String TAG_ID = "id_rappel";
    private static final String TAG_TITRE = "titre_rappel";
    /**
     * The raw value is stored under "completed" and passed to the detail screen; the TAG_MESSAGE
     * entry holds the HTML-stripped text shown in the list.
     */
    private static final String TAG_MESSAGE = "message_rappel";
	private static final String TAG_DATE = "date_rappel";
	private static final String RAPPELS_URL = "http://mobile.rappeldujour.fr/rappel_webservice/rappels_per_pages.php";

    ArrayList<HashMap<String, String>> rappelList;
    /**
     * Last page read. Starting at 0 makes the first request ask for page 1.
     */
    int current_page = 0;
    JSONArray rappels = null;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rappel_list);

        lv = findViewById(R.id.list);
        rappelList = new ArrayList<HashMap<String, String>>();

        ImageView imgLoading = findViewById(R.id.imageLoading);
        Animation rotation = AnimationUtils.loadAnimation(this,R.anim.rotate_360);
        imgLoading.startAnimation(rotation);
        loadingLayout = findViewById(R.id.loadingLayout);
        emptyLayout = findViewById(R.id.empty);

        // The footer is the "load more" control. It is added before the first setAdapter call,
        // which older platform versions require.
        View footerView = ((LayoutInflater)this.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_layout, null, false);

        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadRappels().execute();
            }
        });
        lv.addFooterView(footerView);
        new LoadRappels().execute();
    }
	
	    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	      // Handled items return true, including instagram, which does nothing. Other ids fall
	      // through to super.
	      boolean result=true;

	      switch (item.getItemId()) {

	      case R.id.facebook:

	      Intent faceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/rappeldujour"));
	      startActivity(faceIntent);
	      break;

	      case R.id.twitter:

    	  Intent twittIntent =new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/RappelduJour"));
	      startActivity(twittIntent);
	      break;

	      case R.id.tumblr:

	    	  Intent tumblrIntent =new Intent(Intent.ACTION_VIEW, Uri.parse("http://rappeldujourlesite.tumblr.com/"));
	          startActivity(tumblrIntent);
		  break;

	      case R.id.instagram:

		  break;

	      default:

	      result= super.onOptionsItemSelected(item);

	      }
	  return result;
	}


    class LoadRappels extends AsyncTask<String, String, Boolean> {

        /** This page's rows, read on the worker thread and added to rappelList on the main thread. */
        ArrayList<HashMap<String, String>> pageRows = new ArrayList<HashMap<String, String>>();

        /**
         * Shows the loading layout before the next page is fetched
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Made clickable so it absorbs touches, keeping the list from being tapped while a
            // page loads.
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.bringToFront();
            loadingLayout.setClickable(true);
            emptyLayout.setVisibility(View.INVISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... args) {

            Boolean statut = false;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("page", (current_page + 1) + ""));

            // A null response, a missing key or a bad field all end in the catch and return false.
            // Rows parsed before the failure are dropped with the page.
            JSONObject json = jsonParser.makeHttpRequest(RAPPELS_URL, "GET", params);
            try {
                rappels = json.getJSONArray(TAG_RAPPELS);
                for (int i = 0; i < rappels.length(); i++) {

                    JSONObject c = rappels.getJSONObject(i);

                    String id = c.getString(TAG_ID);
                    String titre = c.getString(TAG_TITRE);

                    // clear html tags from the message
                    String message = Html.fromHtml(c.getString(TAG_MESSAGE)).toString().trim();
					String date = c.getString(TAG_DATE);
                    String completed = c.getString(TAG_MESSAGE);

                    message.replaceAll("\\s","");
                    date.replaceAll("\\s","");
                    completed.replaceAll("\\s","");

                    // These keys must match the SimpleAdapter "from" array and the extras read in
                    // the click listener.
                    HashMap<String, String> map = new HashMap<String, String>();
					map.put("completed", completed);
                    map.put(TAG_ID, id);
                    map.put(TAG_TITRE, titre);
                    map.put(TAG_MESSAGE, message);
                    map.put(TAG_DATE, date);
                    pageRows.add(map);

                }
                // Advanced only once the page is read, so a failed page is asked for again.
                current_page = current_page + 1;
                statut = true;


            } catch (Exception e) {
                e.printStackTrace();
                statut = false;
            }
            return statut;
        }

        @Override
        protected void onPostExecute(final Boolean statut) {
            loadingLayout.setVisibility(View.GONE);
            if (statut) {
                rappelList.addAll(pageRows);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // TAG_TITRE is bound to R.id.subject and TAG_MESSAGE to R.id.to, so the
                        // title shows in the "subject" view and the message in the "to" view.
                        ListAdapter adapter = new SimpleAdapter(RappelActivity.this,
                                rappelList, R.layout.rappel_list_item, new String[]{TAG_TITRE,
                                TAG_MESSAGE, TAG_DATE},
                                new int[]{R.id.subject, R.id.to, R.id.date});
                        // setAdapter resets the scroll position, so it is read first and restored
                        // afterwards.
                        int currentPosition = lv.getFirstVisiblePosition();
                        lv.setAdapter(adapter);
                        lv.setSelectionFromTop(currentPosition, 0);
                        lv.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                @SuppressWarnings("unchecked")
                                HashMap<String, String> map = (HashMap<String, String>) lv.getItemAtPosition(position);
                                Intent detailIntent = new Intent(RappelActivity.this, detailRappel.class);
                                detailIntent.putExtra("title", map.get(TAG_TITRE));
								detailIntent.putExtra("message", map.get("completed"));
								detailIntent.putExtra("date", map.get(TAG_DATE));
                                startActivity(detailIntent);

                            }
                        });
                    }
                });
            } else {
                // Shown only on failure. A page with no rows still counts as success and leaves
                // this hidden.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
