/*
 * Shows the league tables of one football competition, chosen by an index in the launching intent,
 * from the data held in the Football singleton. onCreate adds an action bar with a refresh action
 * and fills the rankings from that competition. Refresh runs LoadFeedTask, which downloads and
 * parses a new feed in the background and rebuilds the screen from the competition at the same
 * index, or shows a dialog if the load fails. LoadMadsAdTask fetches an ad off the main thread
 * into its own container on every resume and every rebuild. Resume also sends analytics events and
 * a page tag built from the competition name.
 */
package nl.dordator.android.nu.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.domain.Competition;
import nl.dordator.android.nu.domain.Football;
import nl.dordator.android.nu.parser.FootballJSONParser;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DialogManager;

import org.json.JSONException;

public class Ranking extends Activity {
	
	/**
	 * Static, so every instance shares it. It is set again on each onCreate.
	 */
	public static ATTag attag = null;
	
	/**
	 * Intent extra key whose value is a position in Football.getInstance().competitions.
	 */
	public static final String INDEX = "index";
	
	private ActionBar mActionBar;
	
	private Competition mCompetition;
	
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	
	private int mIndex;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// AutoTagging
    	attag = ATTag.init(this, "YOUR_AT_LOG_SERVER", "YOUR_AT_SITE_ID", "");
		attag.setModeDebug(false);
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        setContentView(R.layout.rankings);
        
        // Get index from intent
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras. Without any, getExtras returns null and this
        // line throws. A missing INDEX key gives 0, the first competition.
        mIndex = extras.getInt(INDEX);
        mCompetition = Football.getInstance().competitions.get(mIndex);
        
        // Setup actionbar
    	mActionBar = new ActionBar(this);
    	mActionBar.addAction(new RefreshAction(R.drawable.actionbar_refresh));
    	LinearLayout content = (LinearLayout) findViewById(R.id.ResultsLinearLayout);
    	// Inserted at position 0, so the bar sits above the layout's existing content.
    	content.addView(mActionBar, 0);
    	
    	// Set view
    	if (mCompetition != null){
    		setView(mCompetition);
    		mActionBar.setTitle(mCompetition.name);
    	}
    	
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onEvent(getString(R.string.usp_matches) + "Ranking", null);
        FlurryAgent.onEvent("View", null);
        ATParams atp = new ATParams();
        // The page name is "voetbal_", then the formatted competition name, then "::stand".
        atp.setPage("voetbal_" + ATTaggingHelper.getFormattedString(mCompetition.name) + "::stand");
        atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.usp_matches)));
        atp.xt_sendTag();
        // A new ad is requested on every resume, in addition to the one started by setView.
        new LoadMadsAdTask().execute("");
    }
    
    @Override
    protected void onPause(){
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
		// Passes the index so the shared menu knows which competition is open.
		return mOptionsMenu.onMenuItemClick(featureId, item, mIndex);
    }
    
    private void setView(Competition competition){
    	// Hides the loading indicator once data is available.
    	findViewById(R.id.LinearLayoutProgressIndicator).setVisibility(View.GONE);
    	
    	setRankings(competition.rankings);
    	
    	new LoadMadsAdTask().execute("");
    }
    
    private void setRankings(List<nl.dordator.android.nu.domain.Ranking> rankings){
    	LinearLayout rankingsList = (LinearLayout) findViewById(R.id.LinearLayoutRankings);
    	// Removes the rankings shown before (a refresh) and keeps child 0, the ad.
    	int childs = rankingsList.getChildCount();
    	if (childs > 1) {
    		rankingsList.removeViews(1, childs - 1);
    	}
    	
    	int size = rankings.size();
    	
    	for (int i = 0; i < size; i++) {
    		nl.dordator.android.nu.domain.Ranking  ranking = rankings.get(i);
    		String[] teams = ranking.teamNames;
    		int ranks = teams.length;
    		
			// Inflated before the emptiness check, so the view for a skipped ranking is simply
			// discarded.
			View rankingView = View.inflate(this, R.layout.ranking, null);
			LinearLayout rankingList = (LinearLayout) rankingView.findViewById(R.id.LinearLayoutRanking);
			
    		// Skips rankings with no teams, but i still counts them. Period labels follow list
    		// position, so if ranking 1 is empty, the next shown is "Periode 2".
    		if ((i > 0 && ranks == 0) || ranks <= 0) {
    			continue;
    		}
			
			// Ranking 0 keeps the layout's own title. Later ones are labelled "Periode i:".
			if (i > 0){
				TextView rankingTitle = (TextView) rankingView.findViewById(R.id.TextViewRankingTitle);
				rankingTitle.setText("Periode " + Integer.toString(i) + ":");
			}
			
			// The default text is hidden because at least one team follows.
			rankingList.findViewById(R.id.TextViewDefaultText).setVisibility(View.GONE);
    		
    		// points, matches, goalsFor and goalsAgainst are read at the same j as teamNames, so
    		// each must be at least as long.
    		for (int j = 0; j < ranks; j++){
    			View rank = View.inflate(this, R.layout.rank, null);

    			TextView position = (TextView) rank.findViewById(R.id.TextViewRank);
    			// j+1 is added first and then joined to ".", so j=0 gives "1.".
    			position.setText(j+1 + ".");
    			
    			TextView team = (TextView) rank.findViewById(R.id.TextViewTeam);
    			team.setText(ranking.teamNames[j]);
    			
    			TextView points = (TextView) rank.findViewById(R.id.TextViewPoints);
    			points.setText(Integer.toString(ranking.points[j]));
    			
    			TextView matches = (TextView) rank.findViewById(R.id.TextViewMatches);
    			matches.setText(Integer.toString(ranking.matches[j]));
    			
    			TextView goalsForAgainst = (TextView) rank.findViewById(R.id.TextViewGoals);
    			// 45 goals for and 20 against gives "45-20".
    			goalsForAgainst.setText("" + Integer.toString(ranking.goalsFor[j]) + "-" + Integer.toString(ranking.goalsAgainst[j]));
    			
    			rankingList.addView(rank);
    		}
    		
    		rankingsList.addView(rankingView);
    	}
    }
    
    public class RefreshAction extends ActionBar.AbstractAction {

		public RefreshAction(int drawable) {
			super(drawable);
		}

		public void performAction(View paramView) {
			// Each tap starts a new LoadFeedTask on this feed URL.
			new LoadFeedTask().execute("http://app.sportsfeed.example/android-v310/football");;
		}
    	
    }
    
    private class LoadFeedTask extends AsyncTask<String, Void, Football> {
    	
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background work starts.
			mActionBar.startProgress();
		}
    	
		protected Football doInBackground(String... urls) {
			// The competitions shown so far, kept when the load fails.
			Football previous = Football.getInstance();
			Football football = Football.getNewInstance();
			// Passed to the parser. It stays false unless density is at least 1.5, so 1.5 gives
			// true and 1.0 gives false.
			boolean hdpi = false;
			try {
				// Build.VERSION.SDK is a string, so it is parsed first. DisplayMetrics.density
				// exists only from API level 4, hence the check for a level above CUPCAKE (3).
				if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
					
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					if (dm.density >= 1.5)
						hdpi = true;
				}
			} catch (NumberFormatException e) {
				Log.i("3.1.1", "Unable to get SDK version, we use the default density");
			}
			
			// Parse errors are printed and give null; the shared data gets the earlier
			// competitions back, so the screens opened from here still find theirs.
			try {
				// Only the first URL passed to execute is used.
				FootballJSONParser jsonParser = new FootballJSONParser(football, new URL(urls[0]), hdpi);
				jsonParser.parse();
				return football;
			} catch (MalformedURLException mue) {
				mue.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (JSONException jsone) {
				jsone.printStackTrace();
			}
			football.competitions = previous.competitions;
			return null;
		}

		protected void onPostExecute(Football result) {
			super.onPostExecute(result);
			// Rebuilds the screen from the fresh data at the same competition index. A failed
			// load keeps the rankings shown and says so.
			if (result == null) {
				DialogManager.showServiceTemporarilyUnavailableDialog(Ranking.this);
			} else {
				// mIndex must still be valid in the fresh list. get throws if the new feed has
				// fewer than mIndex+1 competitions.
				setView(result.competitions.get(mIndex));
			}
			// Progress stops on both the success path and the failure path.
			mActionBar.stopProgress();
		}
    }
    
    private class LoadMadsAdTask extends AsyncTask<String, Void, View> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The view may be absent from the layout, hence the null check. The old ad is cleared
			// before a new one is fetched.
			LinearLayout madsView = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			if (madsView != null){
				madsView.removeAllViews();
			}
		}

		@Override
		protected View doInBackground(String... params) {
			Mads mads = Mads.getInstance();
			// Runs on the background thread. The parameters given to execute are not read.
			return mads.getAd(getString(R.string.usp_matches), 0, Ranking.this);
		}

		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);
			LinearLayout madsView = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			if (madsView != null){
				// Cleared again because two of these tasks can overlap (one from onResume, one
				// from setView), and the other may already have added an ad.
				madsView.removeAllViews();
				madsView.addView(result);
			}
		}
    }
    
}
