/*
 * Shows a list of football competitions fetched from a JSON feed, and opens the Results screen for
 * the one tapped. onCreate installs an action bar and the sectioned adapter, then starts
 * LoadFeedTask, which parses the feed off the UI thread into a Football model. Its onPostExecute
 * passes the model to setView, which hides the progress indicator and refills the adapter with one
 * section of competitions. It then shows a dialog if loading failed. Tapping a row passes the
 * row's position, less one, to Results as the "index" extra, and analytics sessions open in
 * onResume and close in onPause.
 */
package nl.dordator.android.nu.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.SectionedAdapter;
import nl.dordator.android.nu.domain.Competition;
import nl.dordator.android.nu.domain.Football;
import nl.dordator.android.nu.parser.FootballJSONParser;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DialogManager;
import nl.dordator.android.utils.DrawableManager;

import org.json.JSONException;

public class Competitions extends ListActivity {
    private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	
	/**
	 * Builds the list rows; the header view is an empty LinearLayout, so the section caption given
	 * to addSection is not drawn.
	 */
	SectionedAdapter mAdapter = new SectionedAdapter() {
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			return new LinearLayout(Competitions.this);
		}
		protected View getListItemView(Object item, View convertView, ViewGroup parent, int firstItemBackgroundResource) {
			LinearLayout wrapper = (LinearLayout)convertView;
    		// A new row is inflated on every call rather than reusing convertView.
    		LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.list_item, null);
    		// Only a positive resource id replaces the inflated row's background; zero keeps the
    		// layout's own.
    		if (firstItemBackgroundResource > 0) {
    			view.setBackgroundResource(firstItemBackgroundResource);
    		}
    		
    		// Items that are not Competition objects come back as a blank inflated row.
    		if (item instanceof Competition) {
    			// Set the headline
    			TextView title = (TextView)view.findViewById(R.id.ListItemTitleTextView);
    			Competition competition = (Competition)item;
    			title.setText(competition.name);
    			
    			// The icon is fetched only when the "load_images" preference is on, which it is
    			// when never set; otherwise the ImageView keeps what the layout gives it.
    			if (PreferenceManager.getDefaultSharedPreferences(Competitions.this).getBoolean("load_images", true)) {
    				ImageView image = (ImageView)view.findViewById(R.id.ListImage);
    		    	DrawableManager.getInstance().fetchDrawableOnThread(competition.icon, image);
    			}
    		}
			return view;
		}
	};
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frontpage);
        ActionBar actionbar = new ActionBar(this);
        actionbar.setTitle(getString(R.string.usp_matches));
        LinearLayout layout = (LinearLayout)findViewById(R.id.FrontpageLinearLayout);
        // Index 0 puts the action bar above every child already in the frontpage layout.
        layout.addView(actionbar, 0);
        
        setListAdapter(this.mAdapter);
        // The parsed result comes back in LoadFeedTask.onPostExecute on the UI thread, which fills
        // the adapter through setView.
        new LoadFeedTask().execute("http://app.news.example/android-v310/football");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Paired with onEndSession in onPause, so a session covers the time the screen is in the
    	// foreground.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        return mOptionsMenu.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	return mOptionsMenu.onMenuItemClick(featureId, item);
    }
    
    /*
     * Listeners
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// Index of the competition, skipping the section header
		int index = position-1;

		// Start the Results activity
		Intent intent = new Intent(Competitions.this, Results.class);
		// Example: with the header at position 0, tapping position 3 sends index 2, the third
		// competition.
		intent.putExtra("index", index);
		startActivity(intent);
    }
    
    /**
     * Runs on the UI thread after every load, a failed one included, with whatever the model
     * holds.
     */
    private void setView(Football football) {
        // Remove the progress indicator
    	LinearLayout indicator = (LinearLayout)findViewById(R.id.LinearLayoutProgressIndicator);
    	indicator.setVisibility(View.GONE);

    	List<Competition> competitions = football.competitions;
        
        // Clearing first keeps a second call from stacking a duplicate section.
        this.mAdapter.clear();
        // The ArrayAdapter wraps the model's competition list as given, so the rows follow its
        // order.
        this.mAdapter.addSection(getString(R.string.usp_matches), new ArrayAdapter<Competition>(Competitions.this, R.layout.list_item, competitions));
        this.mAdapter.notifyDataSetChanged();
        
        // Log an event
        FlurryAgent.onEvent(getString(R.string.usp_matches), null);
        FlurryAgent.onEvent("View", null);
    }
    
    /**
     * Downloads and parses in doInBackground on a worker thread; the flag set there is read in
     * onPostExecute on the UI thread, after the result is shown.
     */
    private class LoadFeedTask extends AsyncTask<String, Void, Football> {
    	/*
    	 * Set to true when the feed could not be loaded.
    	 */
    	boolean isServiceTemporarilyUnavailable = false;
    	
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Football doInBackground(String... urls) {
			Football football = Football.getNewInstance();
			boolean hdpi = false;
			// Report if the display is high definition to the parser
			try {
				// Build.VERSION.SDK is a string. A non-numeric value lands in the catch below and
				// leaves hdpi false.
				int sdk = Integer.parseInt(Build.VERSION.SDK);
				// CUPCAKE is API level 3, so density is read only on level 4 and later; earlier
				// levels keep hdpi false.
				if (sdk > Build.VERSION_CODES.CUPCAKE) {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// hdpi is set for densities of 1.5 and above, for example a 240 dpi screen.
					if (metrics.density >= 1.5) {
						hdpi = true;
					}
				}
			}
			catch (NumberFormatException e) {
				Log.i("3.1.1", "Unable to get SDK version, we use the default density");
			}
			
			// Parse the football feed from the URL provided
			try {
				// Failures are printed and trigger the dialog. The possibly partly filled football
				// is still returned and shown.
				FootballJSONParser parser = new FootballJSONParser(football, new URL(urls[0]), hdpi);
				// The parser fills the model passed to its constructor, which is what
				// doInBackground returns.
				parser.parse();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			} catch (IOException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			} catch (JSONException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			}
			
			return football;
		}

		protected void onPostExecute(Football result) {
	        super.onPostExecute(result);
	        // The list is filled before the dialog opens, so the dialog appears over whatever rows
	        // loaded.
	        setView(result);
	        if (isServiceTemporarilyUnavailable)
	        	DialogManager.showServiceTemporarilyUnavailableDialog(Competitions.this);
	    }

	}
}
