/*
 * Lists the channels of the shared TV guide with an ad row first, and opens a tapped channel's
 * programmes as a screen in TVGuideChannelGroup. onResume uses the cached guide or fetches it with
 * LoadFeedTask; both paths end in setView. setView puts a placeholder at the head of the shared
 * channel list, rebinds the adapter and starts LoadMadsAdTask. The row binder points mMadsView at
 * the visible ad row, and the index passed to TVGuideChannel counts that placeholder, which both
 * screens read from the same list.
 */
package nl.dordator.android.nu.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import nl.dordator.android.nu.SectionedAdapter;
import nl.dordator.android.nu.domain.Channel;
import nl.dordator.android.nu.parser.TVGuideJSONParser;
import nl.dordator.android.nu.widget.ActionBar;

import org.json.JSONException;

public class TVGuideChannels extends ListActivity {
    
	public static ATTag attag = null;
	/**
	 * Options menu handling is delegated to this object.
	 */
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	
	/**
	 * Binds channel rows: headers become empty LinearLayouts, and each row reuses one layout that
	 * holds the ad, Achmea and article containers.
	 */
	SectionedAdapter mAdapter = new SectionedAdapter() {
    	protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
    		View result = convertView;
			if (result == null || !(result instanceof LinearLayout)) {
				result = new LinearLayout(TVGuideChannels.this);
			}
			return result;
	    };
	    
	    protected View getListItemView(Object object, View convertView, ViewGroup parent, int firstItemBackgroundResource) {
	    	View result = convertView;
			if (result == null || !(result instanceof FrameLayout)) {
				result = (FrameLayout) getLayoutInflater().inflate(R.layout.list_item_all, null);
			}
			if (object instanceof Channel) {
				Channel channel = (Channel) object;
				if (channel.id == Channel.MADS_ITEM) {
					LinearLayout madsItem = (LinearLayout) result.findViewById(R.id.ListItemMads);
					// Repoints the ad target to this visible row; LoadMadsAdTask adds its result
					// to whatever container is current when it finishes.
					mMadsView = madsItem;
					madsItem.setVisibility(View.VISIBLE);
					// The Achmea container stays hidden for both row kinds in this list.
					LinearLayout achmeaItem = (LinearLayout) result.findViewById(R.id.ListItemAchmea);
					achmeaItem.setVisibility(View.GONE);
					LinearLayout articleItem = (LinearLayout) result.findViewById(R.id.ListItemArticle);
					articleItem.setVisibility(View.GONE);
				} else {
					LinearLayout madsItem = (LinearLayout) result.findViewById(R.id.ListItemMads);
					madsItem.setVisibility(View.GONE);
					LinearLayout achmeaItem = (LinearLayout) result.findViewById(R.id.ListItemAchmea);
					achmeaItem.setVisibility(View.GONE);
					LinearLayout articleItem = (LinearLayout) result.findViewById(R.id.ListItemArticle);
					articleItem.setVisibility(View.VISIBLE);
				
					((TextView) articleItem.findViewById(R.id.ListItemTitleTextView)).setText(channel.name);
					StringBuffer fileName = new StringBuffer("guide_");
					// Builds the drawable name from the channel name: "guide_" plus the lowercased
					// name with spaces, &, @ and / removed and é turned into e. For example,
					// "Sport & Film" gives "guide_sportfilm".
					fileName.append(channel.name.toLowerCase().replaceAll(" ", "").replaceAll("&", "").replaceAll("@", "").replaceAll("/", "").replaceAll("\u00e9", "e"));
					((ImageView) articleItem.findViewById(R.id.ListImage)).setImageResource(
							getResources().getIdentifier(fileName.toString(), "drawable", getPackageName()));
				}
			}
	    	return result;
	    }
	};

    private LinearLayout mMadsView;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	attag = ATTag.init(this, "logc210", "YOUR_AT_SITE_ID", "");
    	attag.setModeDebug(false);
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frontpage);
        
        setListAdapter(mAdapter);
        ((LinearLayout) findViewById(R.id.LinearLayoutProgressIndicator)).setVisibility(View.GONE);
                        
        // Gives the ad task a non-null target before the ad row has been bound.
        mMadsView = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_mads, null);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    	
    	// AT-tag
        ATParams atp = new ATParams();
        // Fixed page name for the channel overview.
        atp.setPage("tvgids_zenders");
        atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.media_tvguide)));
        atp.xt_sendTag();
        
    	nl.dordator.android.nu.domain.TVGuide tvguide = nl.dordator.android.nu.domain.TVGuide.getInstance();
    	if (tvguide.channels != null && tvguide.channels.size() > 0) {
    		setView(tvguide.channels);
    	} else {
        	new LoadFeedTask().execute("http://app.news.example/android-v310/tv-guide");
    	}
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		FlurryAgent.onEndSession(this);
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// The delegate decides which menu items are shown.
    	return mOptionsMenu.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	return mOptionsMenu.onMenuItemClick(featureId, item);
    }
    
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The ad row opens no channel.
		Object item = l.getItemAtPosition(position);
		if (item instanceof Channel && ((Channel) item).id == Channel.MADS_ITEM) return;
		Intent intent = new Intent(this, TVGuideChannel.class);
		// Position less one is the index that TVGuideChannel looks up in the channel list, where
		// the ad row is entry 0; list position 2 opens entry 1.
		intent.putExtra(TVGuideChannel.INDEX, position-1);
		// Starts the detail activity inside the group and pushes its decor view, so the group's
		// back() can return here.
		View view = TVGuideChannelGroup.group
    		.getLocalActivityManager()
    		.startActivity(TVGuideChannelGroup.CHANNEL_DETAIL, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    			.getDecorView();
		
		TVGuideChannelGroup.group.replaceView(view);
    }
    
    /**
     * Puts the ad placeholder first in the guide's own channel list, only once and only when the
     * list is non-empty, then rebinds the section and starts an ad load.
     */
    private void setView(List<Channel> channels) {
    	if (channels != null && channels.size() >= 1) {
    		if (channels.get(0).id != Channel.MADS_ITEM) channels.add(0, new Channel(Channel.MADS_ITEM));
		}
    	
		mAdapter.clear();
		mAdapter.addSection(getString(R.string.media_tvguide), new ArrayAdapter(this, R.layout.tvguide_current_item, channels));
		mAdapter.notifyDataSetChanged();
		
		new LoadMadsAdTask().execute("");
    }
    
    private class LoadFeedTask extends AsyncTask<String, Void, nl.dordator.android.nu.domain.TVGuide> {
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
    	
		/**
		 * On a parse or network failure the trace is printed, and the guide is still returned as
		 * the parser left it.
		 */
		protected nl.dordator.android.nu.domain.TVGuide doInBackground(String... params) {
			nl.dordator.android.nu.domain.TVGuide tvguide = nl.dordator.android.nu.domain.TVGuide.getNewInstance();

			try {
				TVGuideJSONParser tvguideparser = new TVGuideJSONParser(tvguide, new URL(params[0]));
				tvguideparser.parse();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return tvguide;
		}
		
		@Override
		protected void onPostExecute(nl.dordator.android.nu.domain.TVGuide result) {
			super.onPostExecute(result);
			// Whatever channel list the parse produced goes to setView, which adds no placeholder
			// when the list is null or empty.
			setView(result.channels);
		}
    }
    
    /**
     * Same ad flow as on the channel screen: empty the container, fetch off the main thread, then
     * add the one result.
     */
    private class LoadMadsAdTask extends AsyncTask<String, Void, View> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mMadsView != null) {
				mMadsView.removeAllViews();
			}
		}

		@Override
		protected View doInBackground(String... params) {
			Mads mads = Mads.getInstance();
			return mads.getAd(getString(R.string.media_tvguide), 0, TVGuideChannels.this);
		}

		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);
			if (mMadsView != null) {
				mMadsView.removeAllViews();
				mMadsView.addView(result);
			}
		}
	}
    
    /**
     * Action-bar action that reloads the guide; the result replaces the channel list through
     * setView.
     */
    public class RefreshAction extends ActionBar.AbstractAction {

    	public RefreshAction(int drawable) {
    		super(drawable);
    	}

    	public void performAction(View view) {
    		new LoadFeedTask().execute("http://app.news.example/android-v310/tv-guide");
    	}
    }
}
