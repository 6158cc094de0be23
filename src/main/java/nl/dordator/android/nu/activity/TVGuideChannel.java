/*
 * Shows the programme list of one channel from the shared TV guide, chosen by the INDEX extra, as
 * a screen inside TVGuideChannelGroup. onResume takes that channel from the cached guide, or
 * starts LoadFeedTask when the cache is empty; both paths end in setView. setView puts an ad
 * placeholder at the head of the programme list, rebinds the adapter and starts LoadMadsAdTask,
 * which fills whatever container mMadsView points at when it finishes. The row binder and
 * onListItemClick share each row's expand state: a tap toggles it and binding resets it. Back
 * presses are passed to the group's view stack.
 */
package nl.dordator.android.nu.activity;

import android.app.ListActivity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.SectionedAdapter;
import nl.dordator.android.nu.domain.Channel;
import nl.dordator.android.nu.domain.Program;
import nl.dordator.android.nu.parser.TVGuideJSONParser;
import nl.dordator.android.nu.widget.ActionBar;

import org.json.JSONException;

public class TVGuideChannel extends ListActivity {

	/**
	 * Static tracker handle that every onCreate of this activity replaces, so all instances share
	 * the last one.
	 */
	public static ATTag attag = null;
	
	/**
	 * Intent extra key for the channel's index in the guide's channel list, where the ad row is
	 * entry 0.
	 */
	public static final String INDEX = "index";
	
	private int mIndex;
	/**
	 * Binds the single section: headers become empty LinearLayouts, and each Program row reuses
	 * one inflated layout that holds both the ad container and the programme views.
	 */
	SectionedAdapter mAdapter = new SectionedAdapter() {
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			View result = convertView;
			// A recycled view is reused only when it has the expected type; anything else is
			// replaced by a new view.
			if (result == null || !(result instanceof LinearLayout)) {
				result = new LinearLayout(TVGuideChannel.this);
			}
			return result;
		}
		
		protected View getListItemView(Object object, View convertView, ViewGroup parent, int firstItemBackgroundResource) {
			View result = convertView;
			if (result == null || !(result instanceof FrameLayout)) {
				// One layout carries both row kinds, so a recycled row can serve an ad or a
				// programme just by switching visibility.
				result = (FrameLayout) getLayoutInflater().inflate(R.layout.tvguide_current_item, null);
			}
			if (object instanceof Program) {
				Program program = (Program) object;
				// MADS_ITEM marks the placeholder that setView inserts at position 0.
				if (program.id == Program.MADS_ITEM) {
					LinearLayout madsItem = (LinearLayout) result.findViewById(R.id.ListItemMads);
					// Repoints mMadsView at the bound row's container, so LoadMadsAdTask fills the
					// visible row instead of the detached one made in onCreate. An ad already shown
					// moves along, so that it is not left behind in a row recycled for a programme.
					View ad = mMadsView.getChildAt(0);
					if (ad != null && mMadsView != madsItem) {
						mMadsView.removeView(ad);
						madsItem.addView(ad);
					}
					mMadsView = madsItem;
					madsItem.setVisibility(View.VISIBLE);
					LinearLayout listItemTvGuide = (LinearLayout) result.findViewById(R.id.ListItemTVGuide);
					listItemTvGuide.setVisibility(View.GONE);
				} else {
					LinearLayout listItemMads = (LinearLayout) result.findViewById(R.id.ListItemMads);
					listItemMads.setVisibility(View.GONE);
					LinearLayout listItemTvGuide = (LinearLayout) result.findViewById(R.id.ListItemTVGuide);
					listItemTvGuide.setVisibility(View.VISIBLE);
					
					TextView program1 = ((TextView) listItemTvGuide.findViewById(R.id.program1));
					// The title line is the time, a space, then the title; for example, time 20:30
					// and title News give "20:30 News".
					program1.setText(new StringBuilder(String.valueOf(program.time)).append(" ").append(program.title).toString());
					((TextView) listItemTvGuide.findViewById(R.id.program1_desc)).setText(program.description);
					((TextView) listItemTvGuide.findViewById(R.id.program2_desc)).setVisibility(View.GONE);
					// A recycled row starts collapsed, as onListItemClick leaves it.
					program1.setTypeface(Typeface.DEFAULT);
					((TextView) listItemTvGuide.findViewById(R.id.program2)).setTypeface(Typeface.DEFAULT);
					listItemTvGuide.findViewById(R.id.program1_desc).setVisibility(View.GONE);
					listItemTvGuide.findViewById(R.id.listArrow).setVisibility(View.VISIBLE);
				}
			}
	    	return result;
	    }
	};
	
	/**
	 * Container that LoadMadsAdTask fills. It starts as the detached layout from onCreate and is
	 * repointed by the row binder, which also moves any ad already loaded into the visible row.
	 */
	private LinearLayout mMadsView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	attag = ATTag.init(this, "logc210", "YOUR_AT_SITE_ID", "");
    	attag.setModeDebug(false);
	    super.onCreate(savedInstanceState);
		
		// The no-title feature must be requested before setContentView, or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.tvguide_current);
	    
	    // The starting intent must carry extras; a bundle without INDEX yields 0, which is the ad
	    // row.
	    mIndex = getIntent().getExtras().getInt(INDEX);
	    
	    // Gives the ad task a non-null target before the ad row has been bound.
	    mMadsView = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_mads, null);
	    setListAdapter(mAdapter);
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	FlurryAgent.onEvent("View", null);
    	nl.dordator.android.nu.domain.TVGuide tvguide = nl.dordator.android.nu.domain.TVGuide.getInstance();
    	if (tvguide.channels != null && tvguide.channels.size() > 0) {
    		// The index counts the ad row that TVGuideChannels lists first; a guide loaded since
    		// (a refresh) does not have that placeholder yet.
    		if (tvguide.channels.get(0).id != Channel.MADS_ITEM) tvguide.channels.add(0, new Channel(Channel.MADS_ITEM));
    		// Uses mIndex in the list that now starts with the ad row.
    		Channel channel = tvguide.channels.get(mIndex);

    		ATParams atp = new ATParams();
    		// The page name is "tvgids_" followed by the formatted channel name.
    		atp.setPage("tvgids_" + ATTaggingHelper.getFormattedString(channel.name));
    		atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.media_tvguide)));
    		atp.xt_sendTag();
    		setView(channel);
    	} else {
    		// The fetched guide reaches setView through LoadFeedTask.onPostExecute.
    		new LoadFeedTask().execute("http://app.news.example/android-v310/tv-guide");
    	}
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		FlurryAgent.onEndSession(this);
	}
    
    /**
     * Expands or collapses the tapped programme row in place; nothing else changes.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
	    TextView title1 = (TextView) v.findViewById(R.id.program1);
	    TextView desc1 = (TextView) v.findViewById(R.id.program1_desc);
	    TextView title2 = (TextView) v.findViewById(R.id.program2);
	    TextView desc2 = (TextView) v.findViewById(R.id.program2_desc);
	    
	    ImageView arrow = (ImageView) v.findViewById(R.id.listArrow);
	    
	    // The first description's visibility is the only expand state; GONE means collapsed, so
	    // this tap expands the row. The second description stays hidden in both branches.
	    if (desc1.getVisibility() == View.GONE) {
	    	title1.setTypeface(Typeface.DEFAULT_BOLD);
	    	title2.setTypeface(Typeface.DEFAULT_BOLD);
	    	desc1.setVisibility(View.VISIBLE);
	    	desc2.setVisibility(View.GONE);
	    	// INVISIBLE keeps the arrow's space, so the row does not shift when it expands.
	    	arrow.setVisibility(View.INVISIBLE);
    	} else {
    		title1.setTypeface(Typeface.DEFAULT);
	    	title2.setTypeface(Typeface.DEFAULT);
	    	desc1.setVisibility(View.GONE);
	    	desc2.setVisibility(View.GONE);
	    	arrow.setVisibility(View.VISIBLE);
    	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// True when the group stepped back to a previous view; false when only one view is
			// left, which leaves the key unhandled here.
			return TVGuideChannelGroup.group.back();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Hides the progress indicator, then fills the list with the channel's programmes.
	 */
	private void setView(Channel channel) {
		((LinearLayout) findViewById(R.id.LinearLayoutProgressIndicator)).setVisibility(View.GONE);
		
		List<Program> programs = channel.programs;
		if (programs != null && programs.size() >= 1) {
			// This edits the channel's own list, which stays in the cached guide, so the check
			// makes repeated calls from onResume add only one placeholder. A null or empty list
			// gets none.
			if (programs.get(0).id != Program.MADS_ITEM) programs.add(0, new Program(Program.MADS_ITEM));
		}
		
		mAdapter.clear();
		mAdapter.addSection(getString(R.string.media_tvguide), new ArrayAdapter(this, R.layout.tvguide_current_item, programs));
		mAdapter.notifyDataSetChanged();
		
		// Runs on every setView; its onPreExecute first empties the current ad container.
		new LoadMadsAdTask().execute("");
	}
    
    /**
     * Fetches and parses the guide feed into a fresh guide instance off the main thread.
     */
    private class LoadFeedTask extends AsyncTask<String, Void, nl.dordator.android.nu.domain.TVGuide> {
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
    	
		protected nl.dordator.android.nu.domain.TVGuide doInBackground(String... params) {
			nl.dordator.android.nu.domain.TVGuide tvguide = nl.dordator.android.nu.domain.TVGuide.getNewInstance();

			try {
				// On any failure the trace is printed and null is returned.
				TVGuideJSONParser tvguideparser = new TVGuideJSONParser(tvguide, new URL(params[0]));
				tvguideparser.parse();
				return tvguide;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(nl.dordator.android.nu.domain.TVGuide result) {
			super.onPostExecute(result);
			// A failed load has no channel to show, and says so.
			if (result == null) {
				((LinearLayout) findViewById(R.id.LinearLayoutProgressIndicator)).setVisibility(View.GONE);
				Toast.makeText(TVGuideChannel.this, R.string.dialog_service_temporaly_unavailable, Toast.LENGTH_LONG).show();
				return;
			}
			// Assumes the parsed guide holds a channel at mIndex, counted with the ad row as above.
			if (result.channels.get(0).id != Channel.MADS_ITEM) result.channels.add(0, new Channel(Channel.MADS_ITEM));
			// The same index rule as onResume, applied to the freshly parsed guide.
			Channel channel = result.channels.get(mIndex);
			setView(channel);
		}
    }
    
	/**
	 * Fetches an ad view off the main thread. The container is emptied before the fetch and again
	 * before the result is added, so at most one ad is shown.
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
			// Requests an ad for the TV-guide section with the same arguments that TVGuideChannels
			// uses.
			return mads.getAd(getString(R.string.media_tvguide), 0, TVGuideChannel.this);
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
     * Action-bar action that reloads the guide; the result replaces the programme list through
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
