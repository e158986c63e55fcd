/*
 * Initializes Parse once per process and gives the gallery an adapter over a shared video list. It
 * then starts a background query for Videos that fills that list and refreshes the adapter. Each
 * gallery selection rebuilds the indicator grid with one column per video and the selected
 * position highlighted, so the circles always match the list as it is at that moment.
 */
package br.com.nortevo.mixtv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;

import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the covers of the videos from the Parse backend, with a row of circles that highlights
 * the cover in view.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Static so that it outlives the activity, so a second onCreate in the same process skips
	 * Parse.initialize.
	 */
	private static boolean parseInitialized;
	private final List<ParseObject> videos = new ArrayList<ParseObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Parse may be initialized only once in the process.
		if (!parseInitialized) {
			Parse.initialize(new Parse.Configuration.Builder(getApplicationContext())
					.applicationId(getString(R.string.parse_app_id))
					.server(System.getProperty("mixtv.parse.url", getString(R.string.parse_server)))
					.build());
			parseInitialized = true;
		}

		final VideosAdapter adapter = new VideosAdapter(this, videos);
		final GridView indicator = findViewById(R.id.indicator);
		Gallery gallery = findViewById(R.id.videos);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				indicator.setNumColumns(videos.size());
				indicator.setAdapter(new PageIndicatorAdapter(MainActivity.this, videos.size(), position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ParseQuery.getQuery("Videos").findInBackground(new FindCallback<ParseObject>() {

			public void done(List<ParseObject> objects, ParseException e) {
				// A failed query leaves the screen without covers.
				if (e == null) {
					// The adapter wraps this same list, so adding the results and notifying is
					// enough for the gallery to show them.
					videos.addAll(objects);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
