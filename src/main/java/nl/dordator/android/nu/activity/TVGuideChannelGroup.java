/*
 * Runs the TV-guide screens inside one activity and keeps their decor views as a stack. onCreate
 * starts the channel list as the first entry, replaceView pushes a view and shows it, and back
 * pops to the previous one. The static group field gives child activities access to this stack.
 */
package nl.dordator.android.nu.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class TVGuideChannelGroup extends ActivityGroup {

	/**
	 * Set in onCreate, so it refers to the most recently created group.
	 */
	public static TVGuideChannelGroup group;
	
	final public static String CHANNEL_LIST = "channel-list";
	final public static String CHANNEL_DETAIL = "channel-detail";
	
	private List<View> history;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
		group = this;
		// CLEAR_TOP lets the local activity manager reuse a running channel list instead of
		// stacking another.
		Intent intent = new Intent(this, TVGuideChannels.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = getLocalActivityManager()
			.startActivity(CHANNEL_LIST, intent)
			.getDecorView();
		
		replaceView(view);
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		FlurryAgent.onEndSession(this);
	}
	
	public void replaceView(View view) {
		history.add(view);
		setContentView(view);
	}
	
    public boolean back() {
    	// Only go back when there is a previous view left to show
    	if (history.size() > 1) {
	    	history.remove(history.size()-1);
	    	// Shows the new top of the stack.
	    	setContentView(history.get(history.size()-1));
			return true;
		} else {
			return false;
		}
    }
}
