/*
 * Hosts a tabbed TV guide with four tabs: channels, current programs, primetime and movies, each
 * tab being its own activity started by an intent. The two program tabs share TVGuideProgram and
 * differ only by the TYPE extra. onCreate builds the action bar and the tabs, opens the second tab
 * and hides the progress indicator. The refresh action runs LoadFeedTask, which parses the guide
 * feed in the background and then hides the indicator and stops the animation.
 */
package nl.dordator.android.nu.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.parser.TVGuideJSONParser;
import nl.dordator.android.nu.widget.ActionBar;

import org.json.JSONException;

public class TVGuide extends TabActivity {
	// Instantie variabele
	public ActionBar mActionBar;
	/**
	 * Built with this activity; the menu callbacks below delegate to it.
	 */
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	
	//AT Internet 
	public static ATTag attag = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//AT Internet
		attag = ATTag.init(this, "YOUR_AT_LOG", "YOUR_AT_SITE_ID", "");
		attag.setModeDebug(false);

		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which would otherwise make Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Zet layout
		setContentView(R.layout.tvguide);
		
		// Voeg action en view toe
	    mActionBar = new ActionBar(this);
	    mActionBar.addAction(new RefreshAction(R.drawable.actionbar_refresh));
	    mActionBar.setTitle(getString(R.string.media_tvguide));
	    ((LinearLayout) findViewById(R.id.TVGuideLinearLayout)).addView(mActionBar, 0);
		
		// Haal tabhost op
		TabHost tabHost = getTabHost();
		
		// Maak nieuwe intent voor zenders
		tabHost.addTab(tabHost.newTabSpec("tab1")
			.setIndicator("Zenders")
			.setContent(new Intent(this, TVGuideChannelGroup.class)));
		
		// Tabs are indexed in the order they are added, so this one is index 1, the tab opened at
		// start. Its type is CURRENTLY, and the primetime tab passes PRIMETIME.
		Intent justInIntent = new Intent(this, TVGuideProgram.class);
		justInIntent.putExtra(TVGuideProgram.TYPE, TVGuideProgram.CURRENTLY);
		// Tab content is an intent, so the tab host starts TVGuideProgram with the CURRENTLY extra
		// as the activity inside this tab.
		tabHost.addTab(tabHost.newTabSpec("tab2")
			.setIndicator("Nu Straks")
			.setContent(justInIntent));
		
		Intent primetimeIntent = new Intent(this, TVGuideProgram.class);
		// Same activity as the previous tab; only the TYPE extra differs.
		primetimeIntent.putExtra(TVGuideProgram.TYPE, TVGuideProgram.PRIMETIME);
		tabHost.addTab(tabHost.newTabSpec("tab3")
			.setIndicator("Primetime")
			.setContent(primetimeIntent));

		// Maak nieuwe intent voor films
		tabHost.addTab(tabHost.newTabSpec("tab4")
			.setIndicator("Films")
			.setContent(new Intent(this, TVGuideMovie.class)));
		
		// Open de 'Nu Straks' tab
		tabHost.setCurrentTab(1);

	    // onCreate starts no LoadFeedTask, so the indicator from the layout is hidden right away.
	    findViewById(R.id.LinearLayoutProgressIndicator).setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// FlurryAgent - start
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onEvent(getString(R.string.media_tvguide), null);
		
		// AT Tag 
		ATParams atp = new ATParams();
		// One fixed page tag for the whole guide, whichever tab is open.
		atp.setPage(ATTaggingHelper.getFormattedString("tvgids"));
		atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.media_tvguide)));
		atp.xt_sendTag();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics session that onResume opens.
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return mOptionsMenu.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		return mOptionsMenu.onMenuItemClick(featureId, item);
	}
	
	/**
	 * Only hides the progress indicator; LoadFeedTask calls it when a load finishes.
	 */
	private void setView(nl.dordator.android.nu.domain.TVGuide tvGuide) {
		// Stop progress indicator
		findViewById(R.id.LinearLayoutProgressIndicator).setVisibility(View.GONE);
	}

	/**
	 * Failures are only logged: no dialog is shown, and the guide object is returned with whatever
	 * the parser put in it.
	 */
	private class LoadFeedTask extends AsyncTask<String, Void, nl.dordator.android.nu.domain.TVGuide> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Start refresh animatie
			mActionBar.startProgress();
		}

		@Override
		protected nl.dordator.android.nu.domain.TVGuide doInBackground(String... params) {
			// Maak nieuwe TVGuide
			nl.dordator.android.nu.domain.TVGuide tvGuide = nl.dordator.android.nu.domain.TVGuide.getNewInstance();
			try {
				// Laad de feed
				TVGuideJSONParser parser = new TVGuideJSONParser(tvGuide, new URL(params[0]));
				parser.parse();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return tvGuide;
		}

		@Override
		protected void onPostExecute(nl.dordator.android.nu.domain.TVGuide result) {
			super.onPostExecute(result);
			// Zet layout
			setView(result);
			// Stop refresh animatie
			mActionBar.stopProgress();
		}
	}
	
	/**
	 * Same flow as the ad task in StockExchange, with the TV guide string as the ad key.
	 */
	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Als er een mads ad was gezet dan deze eerst weer weghalen
			LinearLayout madsView = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			if(madsView != null)
				madsView.removeAllViews();
		}
		
		@Override
		protected View doInBackground(String... params) {
			Mads mads = Mads.getInstance();
			return mads.getAd(getString(R.string.media_tvguide), 0, TVGuide.this);
		}
		
		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);
			
			LinearLayout madsView = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			// The container may be absent from the layout, in which case the fetched ad is
			// dropped.
			if(madsView != null) {
				madsView.removeAllViews();
				madsView.addView(result);
			}
		}
	}
	
	public class RefreshAction extends ActionBar.AbstractAction {

		public RefreshAction(int drawable) {
			super(drawable);
		}

		@Override
		public void performAction(View view) {
			// Each refresh needs a new task, because an AsyncTask instance executes only once.
			new LoadFeedTask().execute("http://app.news.example/android-v310/tv-guide");	
		}
	}
}
