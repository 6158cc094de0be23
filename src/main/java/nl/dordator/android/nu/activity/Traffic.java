/*
 * Shows the traffic feed: a last-update line, the queues and the warnings in two lists, and an ad
 * banner. onCreate sets up tagging, the layout and an action bar, and like the bar's refresh
 * action it starts a LoadFeedTask, which parses the feed into the shared domain Traffic object in
 * the background, then rebuilds both lists with setView on the UI thread and loads a new ad.
 * onResume sends the page to the analytics libraries and loads an ad as well. A 503 from the feed
 * ends in a dialog; other errors are only printed, and whatever the shared object then holds is
 * shown.
 */
package nl.dordator.android.nu.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Queue;
import nl.dordator.android.nu.domain.Warning;
import nl.dordator.android.nu.parser.TrafficParser;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DialogManager;

import org.json.JSONException;

/**
 * Activity die de files en verkeersmeldingen weergeeft.
 */
public class Traffic extends Activity {

	private static final String FEED_URL = "http://app.news.example/android-v310/traffic";
	/** Class voor het afhandelen van de optionsmenu. */
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	/** De actionbar bovenaan het scherm. */
	private ActionBar mActionBar;
	/** Object voor ATT tagging. */
	public static ATTag attag = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tagging is set up before super.onCreate, ahead of the first page tag sent in onResume.
		attag = ATTag.init(this, "YOUR_AT_LOG", "YOUR_AT_SITE_ID", "");
		attag.setModeDebug(false);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.traffic);
		mActionBar = new ActionBar(this);
		mActionBar.setTitle(getString(R.string.usp_traffic));
		mActionBar.addAction(new RefreshAction(R.drawable.actionbar_refresh));
		((LinearLayout) findViewById(R.id.TrafficLinearLayout)).addView(mActionBar, 0);
		// The first load starts here; later loads come from RefreshAction.
		new LoadFeedTask().execute(FEED_URL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onEvent(getString(R.string.usp_traffic), null);
		FlurryAgent.onEvent("View", null);

		ATParams atp = new ATParams();
		atp.setPage(ATTaggingHelper.getFormattedString(getString(R.string.usp_traffic)));
		atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.usp_traffic)));
		atp.xt_sendTag();

		// An ad is loaded each time the screen resumes, apart from the one LoadFeedTask requests
		// when it finishes.
		new LoadMadsAdTask().execute("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlurryAgent.onEndSession(this);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return mOptionsMenu.onPrepareOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return mOptionsMenu.onMenuItemClick(featureId, item);
	}

	private void setView(nl.dordator.android.nu.domain.Traffic traffic) {
		// Hides the loading indicator; a later refresh calls this again and it stays hidden, since
		// refresh progress is shown in the action bar.
		findViewById(R.id.LinearLayoutProgressIndicator).setVisibility(View.GONE);
		((TextView) findViewById(R.id.TextViewLastUpdate)).setText(traffic.getUpdate());

		LinearLayout queuesLayout = (LinearLayout) findViewById(R.id.TrafficQueuesLinearLayout);
		// Each list is emptied first so a refresh replaces its rows instead of appending to them.
		queuesLayout.removeAllViews();
		List<Queue> queues = traffic.getQueues();
		// A null or empty list shows a single text row saying there is nothing to list.
		if (queues == null || queues.isEmpty()) {
			queuesLayout.addView(createText(R.string.traffic_no_queues));
		} else {
			for (Queue queue : queues) {
				// A Queue is passed where createRow expects a Warning, so Queue must extend
				// Warning; its road name is used as the row title.
				queuesLayout.addView(createRow(R.layout.traffic_queue, queue.getRoadName(), queue));
			}
		}

		LinearLayout warningsLayout = (LinearLayout) findViewById(R.id.TrafficWarningsLinearLayout);
		warningsLayout.removeAllViews();
		List<Warning> warnings = traffic.getWarnings();
		if (warnings == null || warnings.isEmpty()) {
			warningsLayout.addView(createText(R.string.traffic_no_warnings));
		} else {
			for (Warning warning : warnings) {
				// Warnings use their own title in the same row fields as queues.
				warningsLayout.addView(createRow(R.layout.traffic_warning, warning.getTitle(), warning));
			}
		}
	}

	private View createRow(int layout, String title, Warning warning) {
		// Inflated without a parent, so the layout params on the row layout's root are not applied
		// when the row is added.
		View row = getLayoutInflater().inflate(layout, null);
		((TextView) row.findViewById(R.id.TrafficRoadTextView)).setText(title);
		((TextView) row.findViewById(R.id.TrafficLocationTextView)).setText(warning.getLocation());
		((TextView) row.findViewById(R.id.TrafficSubLocationTextView)).setText(warning.getSubLocation());
		((TextView) row.findViewById(R.id.TrafficBodyTextView)).setText(warning.getBody());
		return row;
	}

	private TextView createText(int text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		return textView;
	}

	/**
	 * Task voor het inladen van de feed.
	 */
	private class LoadFeedTask extends AsyncTask<String, Void, nl.dordator.android.nu.domain.Traffic> {

		/**
		 * Set on the background thread and read in onPostExecute, which AsyncTask runs afterwards;
		 * each task has its own flag.
		 */
		boolean isServiceTemporarilyUnavailable = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Progress starts on the UI thread before the download and stops in onPostExecute.
			mActionBar.startProgress();
		}

		protected nl.dordator.android.nu.domain.Traffic doInBackground(String... urls) {
			// The parser fills the shared instance in place, so every load redraws from the same
			// object.
			nl.dordator.android.nu.domain.Traffic traffic = nl.dordator.android.nu.domain.Traffic.getInstance();
			try {
				new TrafficParser(new URL(urls[0]), traffic).parse();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ServiceTemporarilyUnavailable e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			}
			// The object is returned even after an exception, so onPostExecute always redraws the
			// lists.
			return traffic;
		}

		protected void onPostExecute(nl.dordator.android.nu.domain.Traffic traffic) {
			super.onPostExecute(traffic);
			setView(traffic);
			mActionBar.stopProgress();
			if (isServiceTemporarilyUnavailable) {
				// Only the 503 case tells the user; the other errors were just printed above.
				DialogManager.showServiceTemporarilyUnavailableDialog(Traffic.this);
			}
			new LoadMadsAdTask().execute("");
		}
	}

	/**
	 * Zorgt voor het inladen van de reclame banner.
	 */
	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {

		protected View doInBackground(String... urls) {
			// Runs off the UI thread because getAd does a blocking post; the section sent is the
			// traffic title, the position 0.
			return Mads.getInstance().getAd(getString(R.string.usp_traffic), 0, Traffic.this);
		}

		protected void onPostExecute(View advertisement) {
			super.onPostExecute(advertisement);
			// The banner slot may be absent from the layout, in which case the ad is dropped.
			LinearLayout l = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			if (l != null) {
				// The old banner is removed first so repeated loads leave one ad in the slot.
				l.removeAllViews();
				l.addView(advertisement);
			}
		}
	}

	/**
	 * Refresh the traffic whenever the user clicks the action.
	 */
	public class RefreshAction extends ActionBar.AbstractAction {

		public RefreshAction(int drawable) {
			super(drawable);
		}

		@Override
		public void performAction(View view) {
			// Each tap starts a new LoadFeedTask with its own error flag.
			new LoadFeedTask().execute(FEED_URL);
		}
	}
}
