/*
 * Builds a screen listing every destination, from three pairs of resource arrays (names and
 * icons), each pair becoming one SectionedAdapter section. addSection fills mIcons, mapping each
 * name to its icon id, and both row drawing and clicks read that map: a row looks up its icon by
 * name, and a click opens the intent that OptionsMenu gives for the tapped name. Analytics
 * sessions start in onResume and end in onPause. Preparing the options menu and handling its items
 * are both handed to OptionsMenu.
 */
package nl.dordator.android.nu.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.SectionedAdapter;
import nl.dordator.android.nu.widget.ActionBar;

/**
 * Lists every screen: the summaries, the news sections, bookmarks and the settings. A tap opens
 * what the options menu opens for the same title.
 */
public class More extends ListActivity {

	private OptionsMenu mOptionsMenu = new OptionsMenu(this);

	/** The icon of each listed name. */
	private Map<String, Integer> mIcons = new HashMap<String, Integer>();

	/**
	 * Headers are empty LinearLayouts, so the three sections read as one list without captions.
	 */
	SectionedAdapter mAdapter = new SectionedAdapter() {
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			return new LinearLayout(More.this);
		}

		protected View getListItemView(Object item, View convertView, ViewGroup parent, int firstItemBackgroundResource) {
			// convertView is not reused; every row is inflated fresh and the row's text and icon
			// come from the item's name.
			View v = getLayoutInflater().inflate(R.layout.list_item, null);
			((TextView) v.findViewById(R.id.ListItemTitleTextView)).setText((String) item);
			((ImageView) v.findViewById(R.id.ListImage)).setImageResource(mIcons.get(item));
			return v;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frontpage);

		ActionBar actionBar = new ActionBar(this);
		actionBar.setTitle(getString(R.string.more));
		((LinearLayout) findViewById(R.id.FrontpageLinearLayout)).addView(actionBar, 0);

		// All three sections are added before setListAdapter, so the first layout already finds
		// every name and icon in mIcons.
		addSection(R.array.usp_names, R.array.usp_icons);
		addSection(R.array.section_names, R.array.section_icons);
		addSection(R.array.other_names, R.array.other_icons);
		setListAdapter(mAdapter);

		findViewById(R.id.LinearLayoutProgressIndicator).setVisibility(View.GONE);
	}

	private void addSection(int names, int icons) {
		String[] titles = getResources().getStringArray(names);
		TypedArray drawables = getResources().obtainTypedArray(icons);
		for (int i = 0; i < titles.length; i++) {
			// Names are the map keys, so when two arrays share a name the icon added later wins; a
			// missing icon entry stores 0.
			mIcons.put(titles[i], drawables.getResourceId(i, 0));
		}
		// The TypedArray must be recycled after use; the icon ids were already copied out as ints.
		drawables.recycle();
		// The ArrayAdapter only supplies the count and the names here; its row layout is never
		// used, since SectionedAdapter draws the items itself.
		mAdapter.addSection("", new ArrayAdapter<String>(this, R.layout.list_item, titles));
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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Object item = mAdapter.getItem(position);
		// Acts only on rows whose item is a listed name, which leaves out headers, whose item is
		// their caption.
		if (mIcons.containsKey(item)) {
			Intent i = mOptionsMenu.getTitleIntent((String) item);
			startActivity(i);
		}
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
}
