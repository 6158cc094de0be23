/*
 * Lists the saved bookmarks in a single section of a SectionedAdapter and opens the chosen one in
 * Article. onCreate loads the bookmarks with Bookmark.fetchBookmarks and gives the same list to
 * the adapter and to the Sections singleton under the bookmarks name. Article.navigate falls back
 * to that copy when the database has no articles for the section. Clicking a row passes the
 * section, article id and list index on to Article.
 */
package nl.dordator.android.nu.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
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
import nl.dordator.android.nu.domain.Bookmark;
import nl.dordator.android.nu.domain.Sections;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DrawableManager;

public class Bookmarks extends ListActivity {	
	
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);	
	
	private String mSection;
	
	public final static String ITEM_TITLE = "title";
	public final static String ITEM_CAPTION = "caption";
	public final static String ITEM_ICON = "icon";	
	
	/**
	 * Builds a row map with title, caption and the icon id as a decimal string, under the ITEM_
	 * constants as keys.
	 */
	public Map<String, ?> createItem(String title, String caption, int icon) {
				Map<String, String> item = new HashMap<String, String>();
				item.put(ITEM_TITLE, title);
				item.put(ITEM_CAPTION, caption);
				item.put(ITEM_ICON, Integer.toString(icon));
				return item;
	}
	
	/**
	 * The header view is an empty LinearLayout, so the section header takes up list position 0
	 * without showing anything.
	 */
	SectionedAdapter mAdapter = new SectionedAdapter() {
		    protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
		      return new LinearLayout(Bookmarks.this);
		    }

			@Override
			protected View getListItemView(Object object, View convertView, ViewGroup parent, int firstItemBackgroundResource) {		
										
				LinearLayout v = (LinearLayout) convertView;
				// A new row is inflated for every call, and convertView is replaced.
				v = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item, null);
				
				if (object instanceof nl.dordator.android.nu.domain.Article) {
					TextView title = (TextView)v.findViewById(R.id.ListItemTitleTextView);
					nl.dordator.android.nu.domain.Article article = (nl.dordator.android.nu.domain.Article)object;
					
					StringBuilder builder = new StringBuilder();
					builder.append(article.getTitle());
					// The markers "video" and "slideshow" become inline icons through imageGetter
					// when Html.fromHtml parses the title.
					if (article.hasVideo())     builder.append("&nbsp;<img src=\"video\"/>");
					if (article.hasSlideshow()) builder.append("&nbsp;<img style=\"margin-top:-20px;\" src=\"slideshow\"/>");
					
					Spanned title_markup = Html.fromHtml(builder.toString(), imageGetter, null);
					title.setText(title_markup);
					
					// The thumbnail is fetched in the background into the row's ImageView, only
					// when a URL exists and load_images is on (default true).
					if (article.getImageUrl93() != null && PreferenceManager.getDefaultSharedPreferences(Bookmarks.this).getBoolean("load_images", true)) {
						ImageView i = (ImageView)v.findViewById(R.id.ListImage);
						DrawableManager dm = DrawableManager.getInstance();
						dm.fetchDrawableOnThread(article.getImageUrl93(), i);
					}
					if (mSection.equals(getString(R.string.media_top10))) {
						TextView position = (TextView)v.findViewById(R.id.ListItemPositionTextView);
						position.setText(Integer.toString(article.getPosition()));
						position.setVisibility(View.VISIBLE);
					}
				}	
				return v;
			}		
			
			// Fetch a Drawable per image tag
			  Html.ImageGetter imageGetter = new Html.ImageGetter() {
				// Resolves image locations to local Drawable Objects
				public Drawable getDrawable(String src){
				    Drawable d = null;
					// Each icon is drawn 7 pixels higher and 7 wider than its own size. Any other
					// src returns null.
					if (src.equals("video")) {
						d =  Bookmarks.this.getResources().getDrawable(R.drawable.list_item_icon_video);
						d.setBounds(0, -7, d.getIntrinsicWidth()+7, d.getIntrinsicHeight());
					}
				    if (src.equals("slideshow")) {
				      d = Bookmarks.this.getResources().getDrawable(R.drawable.list_item_icon_slideshow);
				      d.setBounds(0, -7, d.getIntrinsicWidth()+7, d.getIntrinsicHeight());				     
				    }
				    return d;
				}
			}; 

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frontpage);	

		// Set sections
		mSection = getString(R.string.other_bookmarks);
		
		ActionBar actionBar = new ActionBar(this); 
		actionBar.setTitle(mSection);
		((LinearLayout) findViewById(R.id.FrontpageLinearLayout)).addView(actionBar, 0);
		
		// fetchBookmarks fills bookmarks.articles, the list used for both the adapter and
		// Sections.
		Bookmark bookmarks = new Bookmark(this);
		bookmarks.fetchBookmarks();
		mAdapter.addSection(mSection, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(this, R.layout.list_item, bookmarks.articles));
		Sections.getInstance().putSection(mSection, bookmarks.articles);
		
		// The list is built in step, so the progress indicator is hidden right after the adapter
		// is set.
		setListAdapter(mAdapter);		
		
		((LinearLayout)findViewById(R.id.LinearLayoutProgressIndicator)).setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
    protected void onPause()
    {
        super.onPause();
        FlurryAgent.onEndSession(this);
    }
	
	/**
	 * With mSection set, Article treats the bookmarks as a named section and steps through the
	 * copy kept in Sections.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		Intent i = new Intent(Bookmarks.this, Article.class);
		i.putExtra(Article.SECTION, mSection);
		i.putExtra(Article.ID, ((nl.dordator.android.nu.domain.Article) l.getItemAtPosition(position)).getId());
		// The place among the bookmarks, below the header row.
		i.putExtra(Article.INDEX, position - 1);
		startActivity(i);
		
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// No section is passed to the options menu here, unlike in Article.
		return mOptionsMenu.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return mOptionsMenu.onMenuItemClick(featureId, item);
	}
		
}
