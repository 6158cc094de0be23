/*
 * Shows the articles of one news section as a list. onCreate reads the section name from the
 * intent extras, builds the action bar and starts LoadFeedTask, which parses the section feed into
 * the database in the background and then rebuilds the sectioned adapter from the stored articles.
 * The anonymous adapter draws three kinds of rows from one layout: an ad placeholder, a second
 * placeholder row that only one section gets, and ordinary article rows. LoadMadsAdTask fetches an
 * ad view into mMadsView, which the adapter points at whichever row currently holds the ad
 * placeholder. onPause closes the database helper, and onResume or the feed task makes a new one
 * when they find it inactive.
 */
package nl.dordator.android.nu.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.SectionedAdapter;
import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Sections;
import nl.dordator.android.nu.parser.SectionParser;
import nl.dordator.android.nu.storage.ArticleDataHelper;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DialogManager;
import nl.dordator.android.utils.DrawableManager;

import org.json.JSONException;

public class Section extends ListActivity {
	
	/**
	 * Callers must put the section name under this key, because onCreate reads the extras with no
	 * null check and every later step uses mSection.
	 */
	public static final String SECTION_NAME = "section-name";
	
	/**
	 * Static, so each onCreate replaces it and all Section instances share the tag object of the
	 * one created last.
	 */
	public static ATTag attag = null;

	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
    private ArticleDataHelper mDbHelper;
    private String mSection;
	private ActionBar mActionBar;
	/**
	 * Container that receives the ad. It starts as a detached inflated layout, and getListItemView
	 * swaps it for the container of the row showing the ad placeholder.
	 */
	private LinearLayout mMadsView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		attag = ATTag.init(this, "logc210", "YOUR_AT_SITE_ID", "");
		attag.setModeDebug(false);
		
		super.onCreate(savedInstanceState);
           
        // Android only accepts requestWindowFeature before setContentView, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frontpage);
                
        mDbHelper = new ArticleDataHelper(this);
        
        mSection = this.getIntent().getExtras().getString(SECTION_NAME);

        mActionBar = new ActionBar(this);
        mActionBar.setTitle(mSection);
        mActionBar.addAction(new RefreshAction(R.drawable.actionbar_refresh));	        
        ((LinearLayout) this.findViewById(R.id.FrontpageLinearLayout)).addView(mActionBar,  0);
        
        mMadsView = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_mads, null);
        
        // The adapter stays empty until LoadFeedTask's onPostExecute fills it.
        setListAdapter(mAdapter);

        try {
        	// The section name is URL-encoded as the query value. Java requires every platform to
        	// support UTF-8, so the catch is not expected to run.
        	new LoadFeedTask().execute("http://app.news.example/android-v310/?section="+URLEncoder.encode(mSection, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
        	ex.printStackTrace();
        }
    }

	@Override
	protected void onResume(){
		super.onResume();
		
		Log.d("3.1.1", "onResume()");
		
		// onPause closed the helper, so a resumed activity needs a new one before any query.
		if (mDbHelper.isActive() == false) {
			Log.d("3.1.1", "reinitialize database");
			mDbHelper = new ArticleDataHelper(this);
		}
		
		//Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onEvent(mSection, null);
		FlurryAgent.onEvent("View", null);
		
		//AT Tagging
		ATParams atp = new ATParams();
		atp.setPage(ATTaggingHelper.getFormattedString(mSection));
		atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this,mSection));
		// Sends a page tag built from the section name on every resume, not only on the first
		// start.
		atp.xt_sendTag();

		// Mads
		if (mSection != null)
			new LoadMadsAdTask().execute(mSection);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (mDbHelper != null)
			mDbHelper.close();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// In the section named by section_werk_en_prive, a click at position 1 is ignored.
		// Elsewhere, only rows whose item is an Article open the detail screen.
		if (mSection.equals(this.getString(R.string.section_werk_en_prive)) == false || position != 1) {
			Object o = l.getItemAtPosition(position);
			if (o instanceof nl.dordator.android.nu.domain.Article) {
				Intent intent = new Intent(this, Article.class);
				// Article reads the index as the place among the stored articles, so only article rows count.
				int index = 0;
				// Only rows before the click that hold an Article with a positive id count, so
				// placeholders and non-article rows are skipped. If positions 0 to 3 hold two
				// articles and the ad placeholder, a click at position 4 sends index 2.
				for (int p = 0; p < position; p++) {
					Object before = l.getItemAtPosition(p);
					if (before instanceof nl.dordator.android.nu.domain.Article && ((nl.dordator.android.nu.domain.Article) before).getId() > 0) index++;
				}
				intent.putExtra("index", index);
				intent.putExtra("id", ((nl.dordator.android.nu.domain.Article)o).getId());
				intent.putExtra("section", mSection);
				startActivity(intent);
			}
		}
		super.onListItemClick(l, v, position, id);
	}

	public boolean onPrepareOptionsMenu (Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// super runs first for its own setup, but OptionsMenu's result decides whether the menu
		// shows.
		return mOptionsMenu.onPrepareOptionsMenu(menu);		
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu selection goes to OptionsMenu, and the superclass handler is never called.
		return mOptionsMenu.onMenuItemClick(featureId, item);
	}

	/*
	 * Dit is de adapter waarmee de lijst wordt gevuld.
	 */
	SectionedAdapter mAdapter = new SectionedAdapter() {

		// Resolves the two img sources that getListItemView writes into titles; any other source
		// yields null. Bounds are set because Html draws the drawable at its bounds.
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				if (source.equals("video")) {
					drawable = getResources().getDrawable(R.drawable.list_item_icon_video);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
				if (source.equals("slideshow")) {
					drawable = getResources().getDrawable(R.drawable.list_item_icon_slideshow);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
				return drawable;
			}
		};
		
		@Override
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			// The caption is not used, so every header is an empty LinearLayout. A recycled view
			// is kept only when it is already a LinearLayout.
			View result = convertView;
			if (result == null || result instanceof LinearLayout == false) {
				result = new LinearLayout(Section.this);
			}
			return result;
		}

		@Override
		protected  View getListItemView(Object item, View convertView, ViewGroup parent, int firstItemBackgroundResource) {
			View result = convertView;
			// A recycled row is reused only when it is a FrameLayout. Each branch below sets the
			// visibility of all three containers, so a reused row shows only the one that fits its
			// item.
			if (result == null || result instanceof FrameLayout == false) {
				result = (FrameLayout) Section.this.getLayoutInflater().inflate(R.layout.list_item_all, null);
			}
			if (item instanceof nl.dordator.android.nu.domain.Article) {
				nl.dordator.android.nu.domain.Article article = (nl.dordator.android.nu.domain.Article) item;
				// Id -100001 marks the ad placeholder row added in onPostExecute. mMadsView is
				// pointed at this row's container so LoadMadsAdTask fills the row on screen. An ad
				// already shown moves along, so that it is not left behind in a row recycled for
				// an article.
				if (article.getId() == nl.dordator.android.nu.domain.Article.MADS_ITEM) {
					LinearLayout madsItem = (LinearLayout) result.findViewById(R.id.ListItemMads);
					View ad = mMadsView.getChildAt(0);
					// The check skips moving the ad when this row already is the current ad
					// container, which would remove and re-add the same child.
					if (ad != null && mMadsView != madsItem) {
						mMadsView.removeView(ad);
						madsItem.addView(ad);
					}
					mMadsView = madsItem;
					madsItem.setVisibility(View.VISIBLE);
					((LinearLayout) result.findViewById(R.id.ListItemAchmea)).setVisibility(View.GONE);					
					((LinearLayout) result.findViewById(R.id.ListItemArticle)).setVisibility(View.GONE);					
				} else if (article.getId() == nl.dordator.android.nu.domain.Article.ACHMEA_ITEM) {
					((LinearLayout) result.findViewById(R.id.ListItemMads)).setVisibility(View.GONE);
					LinearLayout itemView = (LinearLayout) result.findViewById(R.id.ListItemAchmea);
					itemView.setVisibility(View.VISIBLE);
					((LinearLayout) result.findViewById(R.id.ListItemArticle)).setVisibility(View.GONE);
					itemView.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
						}					
					});
				} else {
					((LinearLayout) result.findViewById(R.id.ListItemMads)).setVisibility(View.GONE);					
					((LinearLayout) result.findViewById(R.id.ListItemAchmea)).setVisibility(View.GONE);					
					LinearLayout itemView = (LinearLayout) result.findViewById(R.id.ListItemArticle);
					itemView.setVisibility(View.VISIBLE);
					TextView textView = (TextView) itemView.findViewById(R.id.ListItemTitleTextView);
					// The icons are appended as img tags after a non-breaking space, and
					// Html.fromHtml turns them into image spans through imageGetter.
					StringBuilder builder = new StringBuilder();
					builder.append(article.getTitle());
					if (article.hasVideo()) {
						builder.append("&nbsp;<img src=\"video\"/>");
					}
					if (article.hasSlideshow()) {
						builder.append("&nbsp;<img style=\"margin-top:-20px;\" src=\"slideshow\"/>");
					}
					Spanned text = Html.fromHtml(builder.toString(), imageGetter, null); 
					textView.setText(text);
					ImageView image = (ImageView) itemView.findViewById(R.id.ListImage);
					// A recycled row drops the image of the article it showed before.
					image.setImageDrawable(null);
					if (article.getImageUrl93() != null && PreferenceManager.getDefaultSharedPreferences(Section.this).getBoolean("load_images", true)) {
						// The image is loaded off the UI thread only when the "load_images"
						// preference is on, which is the default, and the article has one.
						DrawableManager.getInstance().fetchDrawableOnThread(article.getImageUrl93(), image);
					}
					// mSection is fixed for the activity, so every article row in one list takes
					// the same branch of these two checks.
					if (mSection.equals(getString(R.string.media_top10))) {
						TextView positionTextView = (TextView) itemView.findViewById(R.id.ListItemPositionTextView);
						positionTextView.setText(Integer.toString(article.getPosition()));
						positionTextView.setVisibility(View.VISIBLE);
					}
					if (mSection.equals(getString(R.string.media_netbinnen))) {
						TextView netBinnenTextView = (TextView) itemView.findViewById(R.id.ListItemNetBinnenTextView);
						// For example, an article created 300,000 ms ago reads "5 minuten geleden
						// in " followed by its reference section.
						String string = getNetBinnenTime(article.getCreated()) + " geleden in " + article.getReferenceSection();
						netBinnenTextView.setText(string);
						netBinnenTextView.setVisibility(View.VISIBLE);
					}
				}
			}
			return result;
		}
		
	};

	/**
	 * Picks the largest unit whose whole count is non-zero. A difference of 7,500,000 ms gives 0
	 * days and then floor(2.08) = 2 hours, so it returns "2 uren". A difference under one second
	 * leaves type at -1, so it returns an empty string.
	 */
	private String getNetBinnenTime(Date created) {
		
		Date current = new Date();
		long currentMillis = current.getTime();
		long createdMillis = created.getTime();
		long diffMillis = currentMillis - createdMillis;
		
		// Milliseconds per day, hour, minute and second, largest first, so the first non-zero
		// count wins.
		double[] values = { 1000.0 * 60 * 60 * 24, 1000.0 * 60 * 60, 1000.0 * 60, 1000.0 };
		double count = -1;
		int type = -1;
		for (int i = 0; i < values.length; i++) {
			count = Math.floor(diffMillis / values[i]);
			if (count != 0) {
				type = i;
				break;
			} 
		} 
		

		String string = "";
		
		// The singular form is used only when the count is exactly 1.0.
		switch (type) {
		case 0: // day has elapsed
			string = (count == 1.0) ? "1 dag" : ((int) count) + " dagen"; 
			break;
		case 1: // hour has elapsed
			string = (count == 1.0) ? "1 uur" : ((int) count) + " uren"; 
			break;
		case 2: // minute has elapsed
			string = (count == 1.0) ? "1 minuut" : ((int) count) + " minuten"; 
			break;
		case 3: // second has elapsed
			string = (count == 1.0) ? "1 seconde" :  ((int) count) + " seconden"; 
			break;
		default:
			string = "";
		}
		
		return string;
	}
	
	/**
	 * Each tap starts a new LoadFeedTask with the same request as onCreate; earlier tasks are not
	 * cancelled.
	 */
	public class RefreshAction extends ActionBar.AbstractAction {

		public RefreshAction(int drawable) {
			super(drawable);
		}

		@Override
		public void performAction(View view) {
	        try {
	        	new LoadFeedTask().execute("http://app.news.example/android-v310/?section="+URLEncoder.encode(mSection, "UTF-8"));
	        } catch (UnsupportedEncodingException ex) {
	        	ex.printStackTrace();
	        }
		}		
	}

	public class LoadFeedTask extends AsyncTask<String, Void, Sections> {

		/**
		 * Set on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
		 * runs after doInBackground on the UI thread.
		 */
		boolean isServiceTemporarilyUnavailable = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with stopProgress at the end of onPostExecute, which runs whether or not
			// articles were found.
			mActionBar.startProgress();
		}
		
	    @Override
	    protected Sections doInBackground(String... url) {
	    	try {
	    		URL feedUrl = new URL(url[0]);
	    		parse(new SectionParser(feedUrl, mSection));
	    	} catch (MalformedURLException ex) {
	            ex.printStackTrace();
	    	} catch (IOException ex) {
	    		ex.printStackTrace();
	    	} catch (JSONException ex) {
	    		ex.printStackTrace();
	    	} catch (URISyntaxException ex) {
	    		ex.printStackTrace();
	    	} catch (ServiceTemporarilyUnavailable ex) {
				ex.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			}
			return null;
	    }
	    @Override
	    protected void onPostExecute(Sections sections) {
	    	super.onPostExecute(sections);
	    	((LinearLayout) findViewById(R.id.LinearLayoutProgressIndicator)).setVisibility(View.GONE);
	    	// Articles are read back from the database that parse() filled, not from the task
	    	// result, so a failed fetch still shows whatever is stored for this section. A task
	    	// that ends while the activity is paused finds the helper closed by onPause.
	    	if (mDbHelper.isActive() == false) mDbHelper = new ArticleDataHelper(Section.this);
	    	List<nl.dordator.android.nu.domain.Article> articles = mDbHelper.getArticles(mSection);
			if (isServiceTemporarilyUnavailable)
					DialogManager.showServiceTemporarilyUnavailableDialog(Section.this);
	    	// When getArticles returns null, the list keeps its old contents and no ad request
	    	// starts.
	    	if (articles != null) {
	    		// ad placeholder goes after the fifth article, or at the end of shorter lists
	    		articles.add(Math.min(5, articles.size()), new nl.dordator.android.nu.domain.Article(nl.dordator.android.nu.domain.Article.MADS_ITEM));
		    	if (mSection.equals(Section.this.getString(R.string.section_werk_en_prive))) {
		    		// Added after the ad placeholder, this row shifts it one place down. With 12
		    		// stored articles the ad placeholder moves from index 5 to 6.
		    		articles.add(0, new nl.dordator.android.nu.domain.Article(nl.dordator.android.nu.domain.Article.ACHMEA_ITEM));
		    	}
	    		// The adapter is cleared and refilled with one section, so a refresh replaces the
	    		// list instead of appending to it.
	    		mAdapter.clear();
			    mAdapter.addSection(mSection, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(Section.this, R.layout.list_item, articles));
			    mAdapter.notifyDataSetChanged();
				// The layout animation is set after the data change, so the refilled rows animate
				// in.
				LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(Section.this, R.anim.list_animation);
				ListView listView = (ListView) Section.this.findViewById(android.R.id.list);
				listView.setLayoutAnimation(controller);
				// Requests a new ad after each load, in addition to the request onResume makes.
				new LoadMadsAdTask().execute(mSection);
	        }			
		    mActionBar.stopProgress();
	    }
	    /**
	     * An IllegalStateException or SQLiteException from parsing or saving retries the same
	     * parser recursively, but only with a new helper: one that onResume made, or one made here
	     * when the helper is still closed. Other exceptions go up to doInBackground.
	     */
	    private void parse(SectionParser sectionParser) throws IOException, JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
	    	// The helper in use at entry is kept for comparison. A retry happens only when
	    	// mDbHelper has been replaced since then, so each recursion needs a different helper.
	    	// If the helper was still active, the exception ends the save without a retry.
	    	ArticleDataHelper dbHelper = mDbHelper;
	    	try {
				sectionParser.parse();
				sectionParser.save(dbHelper, mSection);
	    	} catch (IllegalStateException ex) {
	    		ex.printStackTrace();
	    		if (mDbHelper.isActive() == false) mDbHelper = new ArticleDataHelper(Section.this);
	    		if (mDbHelper != dbHelper) parse(sectionParser);
	    	} catch (SQLiteException ex) {
	    		ex.printStackTrace();
	    		if (mDbHelper.isActive() == false) mDbHelper = new ArticleDataHelper(Section.this);
	    		if (mDbHelper != dbHelper) parse(sectionParser);
	    	}
	    }	    
	}
	
	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the current ad so the old one is not shown while the new one loads.
			if (mMadsView != null)
				mMadsView.removeAllViews();
		}
		
		@Override
		protected View doInBackground(String... params) {
			// Runs on the worker thread with the section name as params[0]; the resulting view is
			// only attached on the UI thread in onPostExecute.
			Mads mads = Mads.getInstance();
			return mads.getAd(params[0], 0, Section.this);
		}

		@Override
		protected void onPostExecute(View ad) {
			super.onPostExecute(ad);
			// mMadsView is read again here because the adapter may have repointed it during the
			// load. The ad lands in the row that now holds the placeholder, or in the detached
			// layout that the adapter later moves it from.
			if (mMadsView != null) {
				mMadsView.removeAllViews();
				mMadsView.addView(ad);
			}
		}
	}	
}
