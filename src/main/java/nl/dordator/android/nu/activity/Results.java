/*
 * Shows the live matches and results of one competition, picked by an index into the shared
 * Football data, and can reload that data from a JSON feed. onCreate reads the index, puts an
 * action bar with a refresh action at the top, and fills the screen through setView. LoadFeedTask
 * parses a fresh feed off the main thread and, when it succeeds, redraws through setView with the
 * competition at the same index. setView rebuilds both lists and starts LoadMadsAdTask, which
 * empties the ad container before its fetch and fills it afterwards. onResume and onPause open and
 * close a Flurry session, and onResume also sends page tags built from the competition name.
 */
package nl.dordator.android.nu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.domain.Competition;
import nl.dordator.android.nu.domain.Football;
import nl.dordator.android.nu.domain.LiveMatch;
import nl.dordator.android.nu.parser.FootballJSONParser;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DialogManager;
import nl.dordator.android.utils.DrawableManager;

import org.json.JSONException;

public class Results extends Activity {

	/**
	 * Key of the int extra the launching Intent must carry; Bundle.getInt gives 0 when the key is
	 * absent from a present Bundle.
	 */
	public static final String INDEX = "index";
	
	/**
	 * Position of the shown competition in Football's competitions; it is also handed to the
	 * options menu, and only index 0 shows team logos.
	 */
	private int mIndex;
	private Competition mCompetition;
	/**
	 * Static, so it holds the tag object of the Results instance created most recently.
	 */
	public static ATTag attag = null;
	private ActionBar mActionBar;
	
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tagger is set up before super.onCreate, so it already exists when onResume sends the
		// page tag.
		attag = ATTag.init(this, "logc210", "YOUR_AT_SITE_ID", "");
		attag.setModeDebug(false);
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.results);
		
		// Get index
		mIndex = getIntent().getExtras().getInt(INDEX);
		// The competition can be null; then the progress indicator stays visible and the action
		// bar gets no title.
		mCompetition = Football.getInstance().competitions.get(mIndex);
		
		// Build action bar
		mActionBar = new ActionBar(this);
		mActionBar.addAction(new RefreshAction(R.drawable.actionbar_refresh));
		
		// Add actionbar
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ResultsLinearLayout);
		// Inserting at position 0 places the action bar above the children declared in the layout.
		linearLayout.addView(mActionBar, 0);
		
		// Set information
		if (mCompetition != null) {
			setView(mCompetition);
			mActionBar.setTitle(mCompetition.name);
		}		
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    	// General tagging
		FlurryAgent.onEvent(getString(R.string.usp_matches) + "Live Standen", null);
    	FlurryAgent.onEvent("View", null);
    	
		// Page tagging
    	ATParams atp = new ATParams();
    	// The page name is "voetbal_", then the formatted competition name, then "::live".
    	atp.setPage("voetbal_"  + ATTaggingHelper.getFormattedString(mCompetition.name) + "::live");
    	atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.usp_matches)));
    	atp.xt_sendTag();
    	// Load mads ad
    	new LoadMadsAdTask().execute("");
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
		// The current competition index lets the menu act on the competition being shown.
		return mOptionsMenu.onMenuItemClick(featureId, item, mIndex);
	}
	
	/**
	 * Called from onCreate and after each successful refresh, so it must redraw from scratch;
	 * hiding the progress indicator only matters the first time.
	 */
	private void setView(Competition competition) {
		// Remove progressindicator
		View progressIndicator = findViewById(R.id.LinearLayoutProgressIndicator);
		progressIndicator.setVisibility(View.GONE);

		// Set live matches
		setLiveMatches(competition.liveMatches);
		// Set results
		setLiveResults(competition.resultGoals, competition.resultTitles);
		
		// Load mads ad
		new LoadMadsAdTask().execute("");
	}

	private void setLiveMatches(List<LiveMatch> liveMatches) {
		LinearLayout liveMatchesLinearLayout = (LinearLayout) findViewById(R.id.ResultsLiveMatchesLinearLayout);
		// Clearing first keeps a refresh from adding a second copy of every row.
		liveMatchesLinearLayout.removeAllViews();
		
		// Null or empty both produce a single black placeholder line instead of match rows.
		if (liveMatches == null || liveMatches.size() == 0) {
			TextView textView = new TextView(this);
			textView.setText(getString(R.string.football_no_live_matches));
			textView.setTextColor(Color.BLACK);
			liveMatchesLinearLayout.addView(textView);
			
		} else {
			for (LiveMatch liveMatch : liveMatches) {
				
				LinearLayout matchLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.result_live, null);			
				
				TextView homeTeamTextView = (TextView) matchLinearLayout.findViewById(R.id.ResultsLiveHomeTeamTextView);
				ImageView homeTeamImageView = (ImageView) matchLinearLayout.findViewById(R.id.ResultsLiveHomeTeamImageView);
				TextView awayTeamTextView = (TextView) matchLinearLayout.findViewById(R.id.ResultsLiveAwayTeamTextView);
				ImageView awayTeamImageView = (ImageView) matchLinearLayout.findViewById(R.id.ResultsLiveAwayTeamImageView);
				homeTeamTextView.setText(liveMatch.homeTeam);
				awayTeamTextView.setText(liveMatch.awayTeam);
				
				// For competition 0, a team name is hidden only when a logo is fetched, so a
				// missing logo leaves the name visible. In all other competitions both image views
				// are hidden and the names are shown.
				if (mIndex == 0) {
					// The literal text "null", not a Java null, marks a team without an image.
					if (!liveMatch.homeTeamImage.equals("null")) {
						DrawableManager.getInstance().fetchDrawableOnThread(liveMatch.homeTeamImage, homeTeamImageView);
						homeTeamTextView.setVisibility(View.GONE);
					}
					if (!liveMatch.awayTeamImage.equals("null")) {
						DrawableManager.getInstance().fetchDrawableOnThread(liveMatch.awayTeamImage, awayTeamImageView);
						awayTeamTextView.setVisibility(View.GONE);
					}
				} else {
					homeTeamImageView.setVisibility(View.GONE);
					awayTeamImageView.setVisibility(View.GONE);
				}

				TextView dateTextView = (TextView) matchLinearLayout.findViewById(R.id.ResultsLiveDateTextView);
				dateTextView.setText(liveMatch.date);

				TextView statusTextView = (TextView) matchLinearLayout.findViewById(R.id.ResultsLiveStatusTextView);
				statusTextView.setText(liveMatch.status);

				TextView liveMatchResultTextView = (TextView) matchLinearLayout.findViewById(R.id.ResultsLiveMatchResultTextView);
				liveMatchResultTextView.setText(liveMatch.result);

				LinearLayout homeGoalsLinearLayout = (LinearLayout) matchLinearLayout.findViewById(R.id.ResultsLiveHomeGoalsLinearLayout);
				// Adds one inflated goal row for each entry, in list order, under the home side.
				for (String homeGoal : liveMatch.homeGoals) {
					View goalView = getLayoutInflater().inflate(R.layout.result_live_goal, null);
					TextView goalTextView = (TextView) goalView.findViewById(R.id.ResultsLiveGoalTextView);
					goalTextView.setText(homeGoal);
					homeGoalsLinearLayout.addView(goalView);
				}

				LinearLayout awayGoalsLinearLayout = (LinearLayout) matchLinearLayout.findViewById(R.id.ResultsLiveAwayGoalsLinearLayout);
				for (String awayGoal : liveMatch.awayGoals) {
					View goalView = getLayoutInflater().inflate(R.layout.result_live_goal, null);
					TextView goalTextView = (TextView) goalView.findViewById(R.id.ResultsLiveGoalTextView);
					goalTextView.setText(awayGoal);
					awayGoalsLinearLayout.addView(goalView);
				}

				liveMatchesLinearLayout.addView(matchLinearLayout);
			}
		}
	}

	private void setLiveResults(String[] results, String[] titles) {
		LinearLayout resultsLinearLayout = (LinearLayout) findViewById(R.id.ResultsMatchesLinearLayout);
		resultsLinearLayout.removeAllViews();
		
		// The row count comes from titles while results is read at the same index, so results
		// needs at least titles.length entries. For example, 3 titles with 2 results fail at i =
		// 2.
		if (titles == null || titles.length == 0) {
			TextView textView = new TextView(this);
			textView.setText(getString(R.string.football_no_results));
			textView.setTextColor(Color.BLACK);
			resultsLinearLayout.addView(textView);
			
		} else {
			for (int i = 0; i < titles.length; i++) {
				LinearLayout resultLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.result, null);

				TextView resultTextView = (TextView) resultLinearLayout.findViewById(R.id.ResultTextView);
				resultTextView.setText(results[i]);

				TextView resultTeamsTextView = (TextView) resultLinearLayout.findViewById(R.id.ResultTeamsTextView);
				resultTeamsTextView.setText(titles[i]);

				resultsLinearLayout.addView(resultLinearLayout);
			}
		}
	}
	
	
	
	/**
	 * Action-bar button that reloads the feed and redraws this screen.
	 */
	public class RefreshAction extends ActionBar.AbstractAction {
		public RefreshAction(int drawable) {
			super(drawable);
		}

		@Override
		public void performAction(View view) {
			// Each tap starts a new LoadFeedTask on the feed URL.
			new LoadFeedTask().execute("http://app.news.example/android-v310/football");
		}
	}
	
	private class LoadFeedTask extends AsyncTask<String, Void, Football> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the main thread; onPostExecute stops the progress on success and on failure
			// alike.
			mActionBar.startProgress();
		}

		@Override
		protected Football doInBackground(String... params) {
			
			// The competitions shown so far, kept when the load fails.
			Football previous = Football.getInstance();
			Football football = Football.getNewInstance();
			
			// Stays false unless the density is read and is 1.5 or more. For example, 2.0 sets it,
			// while 1.0 or an unparsable SDK string keeps the default.
			boolean hdpi = false;
			try {
				// Build.VERSION.SDK is a string; only versions above CUPCAKE read the display
				// metrics, and a parse failure falls to the catch.
				if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
					// Get Density (backwards compatible)
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					if (dm.density >= 1.5f) {
						hdpi = true;
					}
				}
			} catch (NumberFormatException e) {
				Log.i("3.1.1", "Unable to get SDK version, we use the default density");
			}
			
			// Parse failures are printed and give null; the shared data gets the earlier
			// competitions back, so the screens opened from here still find theirs.
			try {
				// The parser fills the new football object in place, choosing image variants by
				// the hdpi flag.
				FootballJSONParser footballParser = new FootballJSONParser(football, new URL(params[0]), hdpi);
				footballParser.parse();
				return football;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			football.competitions = previous.competitions;
			return null;
		}
		
		@Override
		protected void onPostExecute(Football football) {
			super.onPostExecute(football);
			
			// A failed load keeps the competition shown and says so.
			if (football == null) {
				// The screen keeps its current rows; only a dialog reports the failure.
				DialogManager.showServiceTemporarilyUnavailableDialog(Results.this);
			} else {
				// Get competition
				Competition competition = football.competitions.get(mIndex);
				
				// Set view
				setView(competition);
			}
			
			// Reached on both branches, so the progress indicator always stops.
			mActionBar.stopProgress();
		}
	}
	
	/**
	 * Fetches an ad view in the background and puts it into the ad container.
	 */
	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Remove previous ad view if available
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			// The container may not be in the layout, so a missing one is skipped here and in
			// onPostExecute.
			if (linearLayout != null) {
				linearLayout.removeAllViews();
			}
		}

		@Override
		protected View doInBackground(String... params) {
			Mads mads = Mads.getInstance();
			// getAd runs off the main thread with the matches section name and 0 as its arguments.
			return mads.getAd(getString(R.string.usp_matches), 0, Results.this);
		}

		@Override
		protected void onPostExecute(View view) {
			super.onPostExecute(view);

			// Set ad view
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			if (linearLayout != null) {
				// onResume and setView can each start a task, so the container is cleared again to
				// hold only the ad that arrives last.
				linearLayout.removeAllViews();
				linearLayout.addView(view);
			}
		}
	}
}
