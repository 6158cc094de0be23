/*
 * Shows the news front page as one sectioned list: a bar of weather, traffic, stock and soccer
 * figures, five article sections, an ad slot, a media button bar and an optional advertorial
 * section. LoadFeedTask fetches the front page and the content block in the background. Parsers
 * write them into the database through the shared mDbHelper, and onPostExecute reads them back to
 * rebuild mAdapter before starting LoadMadsAdTask to fill the ad slot. The helper is closed in
 * onPause and recreated on resume, or whenever a background save or the rebuild finds it inactive.
 * Row clicks are mapped to article indexes by fixed position ranges that depend on the order in
 * which onPostExecute adds sections.
 */
package nl.dordator.android.nu.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.Button;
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
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.SectionedAdapter;
import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.USPData;
import nl.dordator.android.nu.parser.FrontpageParser;
import nl.dordator.android.nu.parser.SectionParser;
import nl.dordator.android.nu.storage.ArticleDataHelper;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DialogManager;
import nl.dordator.android.utils.DrawableManager;

import org.json.JSONException;

public class Frontpage extends ListActivity {

	
    /**
     * Container that receives the ad view from LoadMadsAdTask. It starts as a standalone inflated
     * layout and is replaced by the ad panel of the Mads header row whenever getHeaderView draws
     * that row, so the ad lands in whichever panel was drawn last.
     */
    private LinearLayout mMadsView;

    /**
     * Created anew in each onCreate; static so the tagging instance can be reached without an
     * activity reference.
     */
    public static ATTag attag = null;

	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	
	/**
	 * Captions of the sections that have no article rows; getHeaderView matches on them to choose
	 * which panel a header shows instead of a titled header.
	 */
	public static final String FRONTPAGE_USP_BAR = "USPBar";
	public static final String FRONTPAGE_MEDIA_BAR = "MediaBar";
	public static final String FRONTPAGE_MADS_ITEM = "MadsItem";
	
	/**
	 * Titles of the five article sections; they are both the header text and the keys
	 * getListHeaderBackgroundDrawable matches to pick each header background.
	 */
	public static final String FRONTPAGE_SECTION_1 = "Algemeen";
	public static final String FRONTPAGE_SECTION_2 = "Economie";
	public static final String FRONTPAGE_SECTION_3 = "Sport";
	public static final String FRONTPAGE_SECTION_4 = "Tech";
	public static final String FRONTPAGE_SECTION_5 = "Overig";
	
	/**
	 * Shared by the UI thread and by LoadFeedTask's background parses. onPause closes it, and
	 * onResume, parse and onPostExecute replace it when it reports inactive, so code must read the
	 * field each time rather than keep its own copy.
	 */
	private ArticleDataHelper mDbHelper;

	public ActionBar mActionBar;
	public int mCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tagging is set up before super.onCreate, so attag exists by the time onResume sends its
		// page tag.
		attag = ATTag.init(this, "YOUR_AT_LOG_SERVER", "YOUR_AT_SITE_ID", "");
		attag.setModeDebug(false);
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.frontpage);
		// Created before the feed task starts so the background parse has a database to write to.
		mDbHelper = new ArticleDataHelper(this);
		
		/*
		 * Set action bar
		 */
		mActionBar = new ActionBar(this);
		mActionBar.setTitle(getString(R.string.frontpage));
		mActionBar.addAction(new RefreshAction(R.drawable.actionbar_refresh));
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.FrontpageLinearLayout);
        // Index 0 puts the action bar above the list in the frontpage layout.
        parentLayout.addView(mActionBar, 0);
		
		// mAdapter is a field initializer, so it already exists here; its sections are added later
		// by setEmptyInterface and onPostExecute.
		setListAdapter(mAdapter);		
				
		mMadsView = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_mads, null);	

		// The feed loads on every creation, and its onPostExecute starts the first ad load, which
		// is why onResume skips the ad on its first call.
		LoadFeedTask task = new LoadFeedTask();
		task.execute("http://app.newsfeed.example/android-v310/?section=Voorpagina");
		
		// This runs before the task's onPostExecute, which is posted to the UI thread later, so
		// the empty placeholder sections appear first and are then cleared and replaced.
		setEmptyInterface();
	}
	
	/**
	 * True only until the first onResume, which lets onResume tell the resume that follows
	 * onCreate apart from later ones.
	 */
	private boolean mCreated = true;
	
	@Override
	protected void onResume() {
		super.onResume();

		Log.d("3.1.1", "onResume()");
	    // onPause closes the helper, so a resumed activity gets a fresh one before anything reads
	    // the database.
	    if (!mDbHelper.isActive()) {
	    	Log.d("3.1.1", "reinitialize database");
	    	mDbHelper = new ArticleDataHelper(this);
	    }
		
		// Paired with onEndSession in onPause, so each visible period is one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onEvent(getString(R.string.frontpage), null);
		FlurryAgent.onEvent("View", null);
		
		// Later resumes do not reload the feed, so only the ad is refreshed here.
		if (!mCreated) new LoadMadsAdTask().execute("");
		mCreated = false;
	    
        // init params 
        ATParams atp = new ATParams();
        // A page-view tag is sent on every resume, with the level-2 identifier derived from the
        // frontpage title.
        atp.setPage("home");
        atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.frontpage)));
        atp.xt_sendTag();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	    // Closed on every pause; a LoadFeedTask still running then meets an inactive helper, and
	    // parse or onPostExecute makes a new one.
	    if (mDbHelper != null) {
	    	mDbHelper.close();
	    }
	    
		FlurryAgent.onEndSession(this);
	}
	
	@Override protected void onListItemClick(ListView l, View v, int position, long id) {
		
		Intent intent = new Intent(this, Article.class);
		
		// The ranges below encode the row layout onPostExecute builds. Row 0 is the bar of
		// figures, and each section adds one header row before its articles, with the Mads row
		// before Economie and the media bar before Sport. index counts articles across the five
		// sections, five per section. For example, row 9 is the first Economie article, so index
		// is 9 - 4 = 5. A row outside every range keeps index 0 and a null section. Changing the
		// section order or the number of articles shown needs new ranges.
		int index = 0;
		String section = null;
		if (position >= 2 && position <= 6) {
			index = position - 2;
			section = getString(R.string.section_algemeen);
		}
		if (position >= 9 && position <= 13) {
			index = position - 4;
			section = getString(R.string.section_economie);
		}
		if (position >= 16 && position <= 20) {
			index = position - 6;
			section = getString(R.string.section_sport);
		}
		if (position >= 22 && position <= 26) {
			index = position - 7;
			section = getString(R.string.section_tech);
		}
		if (position >= 28 && position <= 32) {
			index = position - 8;
			section = getString(R.string.section_overig);
		}
		// advertorial
		if (position >= 34 && position <= 40) {
			// Advertorial rows start at 34, so index is the offset into the stored content-block
			// list; row 36 gives index 2. The Article intent is swapped for a view intent on that
			// article's URL.
			index = position - 34;
			
			List<nl.dordator.android.nu.domain.Article> contentBlock = mDbHelper.getArticles("content-block");
			nl.dordator.android.nu.domain.Article article = contentBlock.get(index);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl()));
		}

		// Only article rows launch anything; header rows and bars just reach the superclass. The
		// extras go onto whichever intent was chosen above, so an advertorial view intent carries
		// them too.
		Object item = l.getItemAtPosition(position);
		if (item instanceof nl.dordator.android.nu.domain.Article) {
			intent.putExtra("index", index);
			intent.putExtra("id", ((nl.dordator.android.nu.domain.Article) item).getId());
			intent.putExtra("frontpage-section", section);
			startActivity(intent);
		}
		
		super.onListItemClick(l, v, position, id);
	}
	
	/** 
	 * Options menu
	 */
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return mOptionsMenu.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Menu handling is left entirely to OptionsMenu, and the superclass is not called.
		return mOptionsMenu.onMenuItemClick(featureId, item);
	}
	
	/**
	 * Sets empty interface
	 */
	private void setEmptyInterface() {
		// The activity-level progress layout is hidden at once; progress during loading is shown
		// by the action bar instead.
		LinearLayout progressLinearLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutProgressIndicator);
		progressLinearLayout.setVisibility(View.GONE);	
		
		// Placeholder layout shown before the first load. It has the same sections onPostExecute
		// creates, with empty adapters, but no Mads row and no advertorial section.
		mAdapter.addSection(FRONTPAGE_USP_BAR, new ArrayAdapter<String>(this, 0, new String[]{}));
		mAdapter.addSection(FRONTPAGE_SECTION_1, R.drawable.first_item_selector_section_1, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(this, R.layout.list_item, new ArrayList<nl.dordator.android.nu.domain.Article>()));
		mAdapter.addSection(FRONTPAGE_SECTION_2, R.drawable.first_item_selector_section_2, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(this, R.layout.list_item, new ArrayList<nl.dordator.android.nu.domain.Article>()));
		mAdapter.addSection(FRONTPAGE_MEDIA_BAR, new ArrayAdapter<String>(this, 0, new String[]{}));
		mAdapter.addSection(FRONTPAGE_SECTION_3, R.drawable.first_item_selector_section_3, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(this, R.layout.list_item, new ArrayList<nl.dordator.android.nu.domain.Article>()));
		mAdapter.addSection(FRONTPAGE_SECTION_4, R.drawable.first_item_selector_section_4, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(this, R.layout.list_item, new ArrayList<nl.dordator.android.nu.domain.Article>()));
		mAdapter.addSection(FRONTPAGE_SECTION_5, R.drawable.first_item_selector_section_5, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(this, R.layout.list_item, new ArrayList<nl.dordator.android.nu.domain.Article>()));
	}

    /**
     * The bars and the ad slot are added as sections with empty adapters, so getHeaderView is
     * where they are drawn; article rows come from getListItemView.
     */
    SectionedAdapter mAdapter = new SectionedAdapter() {
        // Resolves the img tags that getListItemView appends to titles. "video" and "slideshow"
        // get an icon bounded to its intrinsic size, and any other source gets null.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                if(source.equals("video"))
                {
                    drawable = getResources().getDrawable(R.drawable.list_item_icon_video);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                if(source.equals("slideshow"))
                {
                    drawable = getResources().getDrawable(R.drawable.list_item_icon_slideshow);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            }
        };

        @Override          
                protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
                        View result = convertView;
                        // A recycled view is reused only when it is the header FrameLayout. Every
                        // branch below shows one of the four panels and hides the other three,
                        // because a recycled header may have shown a different panel before.
                        if (result == null || !(result instanceof FrameLayout)) result = (FrameLayout) getLayoutInflater().inflate(R.layout.list_header_item_all, null);
                        if (caption.equals(FRONTPAGE_USP_BAR)) {
                               LinearLayout headerItem = (LinearLayout) result.findViewById(R.id.USPButtonBarLinearLayout);
                               headerItem.setVisibility(View.VISIBLE);
                               ((LinearLayout) result.findViewById(R.id.ListItemHeaderMads)).setVisibility(View.GONE);
                               ((LinearLayout) result.findViewById(R.id.MediaButtonBarLinearLayout)).setVisibility(View.GONE);
                               ((LinearLayout) result.findViewById(R.id.ListItemHeader)).setVisibility(View.GONE);
                               setUSPButtons(headerItem);
                        } else if (caption.equals(FRONTPAGE_MEDIA_BAR)) {
                               LinearLayout headerItem = (LinearLayout) result.findViewById(R.id.MediaButtonBarLinearLayout);
                               headerItem.setVisibility(View.VISIBLE);
                               ((LinearLayout) result.findViewById(R.id.ListItemHeaderMads)).setVisibility(View.GONE);
                               ((LinearLayout) result.findViewById(R.id.USPButtonBarLinearLayout)).setVisibility(View.GONE);
                               ((LinearLayout) result.findViewById(R.id.ListItemHeader)).setVisibility(View.GONE);
                               setMediaButtons(headerItem);
                        } else if (caption.equals(FRONTPAGE_MADS_ITEM)) {
                               LinearLayout headerItem = (LinearLayout) result.findViewById(R.id.ListItemHeaderMads);
                               // Points the ad target at the panel just drawn, so a later
                               // LoadMadsAdTask fills the row that is on screen.
                               mMadsView = headerItem;
                               headerItem.setVisibility(View.VISIBLE);
                               ((LinearLayout) result.findViewById(R.id.USPButtonBarLinearLayout)).setVisibility(View.GONE);
                               ((LinearLayout) result.findViewById(R.id.MediaButtonBarLinearLayout)).setVisibility(View.GONE);
                               ((LinearLayout) result.findViewById(R.id.ListItemHeader)).setVisibility(View.GONE);
                        } else {
                               // Any other caption, including the five section names and
                               // Advertorial, gets a titled header with a background chosen per
                               // caption.
                               LinearLayout headerItem = (LinearLayout) result.findViewById(R.id.ListItemHeader);
                               headerItem.setVisibility(View.VISIBLE);
                               TextView headerTitle = (TextView) headerItem.findViewById(R.id.ListHeaderItemTitleTextView);
                               headerTitle.setText(caption);
                               headerTitle.setBackgroundDrawable(getListHeaderBackgroundDrawable(caption));
                               ((LinearLayout) result.findViewById(R.id.ListItemHeaderMads)).setVisibility(View.GONE);
                               ((LinearLayout) result.findViewById(R.id.USPButtonBarLinearLayout)).setVisibility(View.GONE);
                               ((LinearLayout) result.findViewById(R.id.MediaButtonBarLinearLayout)).setVisibility(View.GONE);
                        }
                        return result;
                }

        @Override           
        protected View getListItemView(Object item, View convertView, ViewGroup parent, int firstItemBackgroundResource) {
            View result = convertView;
            if (result == null || !(result instanceof LinearLayout))
                result = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item, null);
            // Non-positive values clear the background, so a recycled row that was a section's
            // first item loses that styling.
            if (firstItemBackgroundResource > 0)
                result.setBackgroundResource(firstItemBackgroundResource);
            else
                result.setBackgroundResource(0);
            if (item instanceof nl.dordator.android.nu.domain.Article) {
                TextView titleTextView = (TextView) result.findViewById(R.id.ListItemTitleTextView);
                nl.dordator.android.nu.domain.Article article = (nl.dordator.android.nu.domain.Article) item;
                // The title goes through Html.fromHtml with a non-breaking space and an img tag
                // for each media type; a title with both video and slideshow ends with two icons
                // resolved by imageGetter.
                StringBuilder value = new StringBuilder();
                value.append(article.getTitle());

                if(article.hasVideo())
                    value.append("&nbsp;<img src=\"video\"/>");

                if(article.hasSlideshow())
                    value.append("&nbsp;<img src=\"slideshow\"/>");

                Spanned spanned = Html.fromHtml(value.toString(), imageGetter, null);
                
                titleTextView.setText(spanned);
                
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Frontpage.this);
                // Thumbnails load only when the load_images preference is on, which it is by
                // default, and the article has one. A recycled row drops the one it showed before.
                boolean loadImages = sharedPref.getBoolean("load_images", true);
                ImageView imageView = (ImageView) result.findViewById(R.id.ListImage);
                imageView.setImageDrawable(null);
                if (loadImages && article.getImageUrl93() != null) {
                	DrawableManager.getInstance().fetchDrawableOnThread(article.getImageUrl93(), imageView);
                }
            }
            return result;
        }

        // Any caption that is not one of the five section titles, such as Advertorial, gets the
        // content-block background.
        private Drawable getListHeaderBackgroundDrawable(String title) {
            if (title.equals(FRONTPAGE_SECTION_1))
                    return getResources().getDrawable(R.drawable.header_algemeen_background);
            else if (title.equals(FRONTPAGE_SECTION_2))
                    return getResources().getDrawable(R.drawable.header_economie_background);
            else if (title.equals(FRONTPAGE_SECTION_3))
                    return getResources().getDrawable(R.drawable.header_sport_background);
            else if (title.equals(FRONTPAGE_SECTION_4))
                    return getResources().getDrawable(R.drawable.header_tech_background);
            else if (title.equals(FRONTPAGE_SECTION_5))
                    return getResources().getDrawable(R.drawable.header_overig_background);
            else
                    return getResources().getDrawable(R.drawable.header_contentblock_background);
        }
    };

	/**
	 * Sets USP buttons
	 */
	private void setUSPButtons(View view) {
		// The figures come from the shared front page domain object. While the action bar shows
		// loading they are left as they are, but the four buttons are wired either way.
		USPData uspData = nl.dordator.android.nu.domain.Frontpage.getInstance().getUspData();
		
		if (uspData != null) {				
			if (!mActionBar.isLoading()) {
				if (uspData.getTemperature() != null) {
					((TextView) view.findViewById(R.id.USPButtonBarWeatherTextView)).setText(getTemperatureString(uspData.getTemperature()));
				}
				if (uspData.getWeatherType() != null) {
					((ImageView) view.findViewById(R.id.USPButtonBarWeatherImageView)).setImageResource(getWeatherIconResource(uspData.getWeatherType()));
				}			
				
				if (uspData.getTraffic() != null) {
					((TextView) view.findViewById(R.id.USPButtonBarTrafficTextView)).setText(getTrafficString(uspData.getTraffic()));
					((ImageView) view.findViewById(R.id.USPButtonBarTrafficImageView)).setImageResource(R.drawable.icon_traffic);
				}			
				
				if (uspData.getStockExchangeLastValue() != null) {
					((TextView) view.findViewById(R.id.USPButtonBarStockTextView)).setText(uspData.getStockExchangeLastValue());
				}
				// There is no neutral state: anything not reported as up shows the down icon.
				if (uspData.isStockExchangeUp()) {
					((ImageView) view.findViewById(R.id.USPButtonBarStockImageView)).setImageResource(R.drawable.icon_stock_up);
				} else {
					((ImageView) view.findViewById(R.id.USPButtonBarStockImageView)).setImageResource(R.drawable.icon_stock_down);
				}	
				
				// Zero live matches still shows "0 live"; only a negative count leaves the soccer
				// text unset.
				if (uspData.getLiveMatches() >= 0) {
					((TextView) view.findViewById(R.id.USPButtonBarSoccerTextView)).setText(getLiveMatchesString(uspData.getLiveMatches()));
					((ImageView) view.findViewById(R.id.USPButtonBarSoccerImageView)).setImageResource(R.drawable.icon_soccer);
				}	
				
			}
						
		}

		setButtonAction((Button) view.findViewById(R.id.USPButtonBarWeatherButton),  new Intent(this, Weather.class));
		setButtonAction((Button) view.findViewById(R.id.USPButtonBarTrafficButton),  new Intent(this, Traffic.class));
		setButtonAction((Button) view.findViewById(R.id.USPButtonBarStockButton),  new Intent(this, StockExchange.class));
		setButtonAction((Button) view.findViewById(R.id.USPButtonBarSoccerButton),  new Intent(this, Competitions.class));
	}
	
	/**
	 * Sets Media buttons
	 */
	private void setMediaButtons(View view) {
		// The four media entries are made visible only once loading has ended; the button actions
		// below are wired either way.
		if (!mActionBar.isLoading()) {		
			((LinearLayout) view.findViewById(R.id.MediaButtonBarTVGuideLinearLayout)).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.MediaButtonBarTop10LinearLayout)).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.MediaButtonBarNetBinnenLinearLayout)).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.MediaButtonBarNUFotoLinearLayout)).setVisibility(View.VISIBLE);		}
		setButtonAction((Button) view.findViewById(R.id.MediaButtonBarTVGuideButton), new Intent(this, TVGuide.class));
		
		// The photo button opens the slideshow screen with the fixed NIEUWS_IN_BEELD id.
		Intent nieuwsInBeeldIntent = new Intent(this, Slideshow.class);
		nieuwsInBeeldIntent.putExtra(Slideshow.SLIDESHOW_ID, Slideshow.NIEUWS_IN_BEELD);
		setButtonAction((Button) view.findViewById(R.id.MediaButtonBarNUFotoButton), nieuwsInBeeldIntent);
		
		// Top 10 and NetBinnen both open the Section screen, told apart only by the section-name
		// extra taken from string resources.
		Intent top10Intent = new Intent(this, nl.dordator.android.nu.activity.Section.class);
		top10Intent.putExtra("section-name", getString(R.string.media_top10));
		setButtonAction((Button) view.findViewById(R.id.MediaButtonBarTop10Button), top10Intent);
		
		Intent netBinnenIntent = new Intent(this, nl.dordator.android.nu.activity.Section.class);
		netBinnenIntent.putExtra("section-name", getString(R.string.media_netbinnen));
		setButtonAction((Button) view.findViewById(R.id.MediaButtonBarNetBinnenButton), netBinnenIntent);
	}
	
	/**
	 * The intent is captured once, so each click starts the same intent instance.
	 */
	private void setButtonAction(Button button, final Intent intent) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}
	
	private String getTemperatureString(String temperature) {
		// Appends the degree suffix; "21" becomes "21˚C". Callers pass only non-null values.
		return new StringBuilder(String.valueOf(temperature)).append("˚C").toString();
	}
	
	private int getWeatherIconResource(String type) {
		// Builds the drawable name from the weather type, so "Sunny" gives weather_sunny;
		// getIdentifier returns 0 when no drawable has that name.
		return getResources().getIdentifier("weather_" + type.toLowerCase(), "drawable", getPackageName());
	}
	
	private String getTrafficString(String traffic) {
		// Appends the traffic suffix; "3" becomes "3 files".
		return new StringBuilder(String.valueOf(traffic)).append(" files").toString();
	}
	
	private String getLiveMatchesString(int liveMatches) {
		// Appends the live suffix; 2 becomes "2 live".
		return new StringBuilder(String.valueOf(liveMatches)).append(" live").toString();
	}

	/**
	 * Gets Frontpage articles from database
	 */
	private List<List<nl.dordator.android.nu.domain.Article>> getFrontpageArticles() {
		// The order of these five lists must match the switch in onPostExecute, which assigns
		// section names and backgrounds by list position.
		List<List<nl.dordator.android.nu.domain.Article>> sections = new ArrayList<List<nl.dordator.android.nu.domain.Article>>();
		
		sections.add(mDbHelper.getArticles("Algemeen"));
		sections.add(mDbHelper.getArticles("Economie"));
		sections.add(mDbHelper.getArticles("Sport"));
		sections.add(mDbHelper.getArticles("Tech"));
		sections.add(mDbHelper.getArticles("Overig"));
		
		return sections;
	}
	
	public class RefreshAction extends ActionBar.AbstractAction {

	    public RefreshAction(int drawable) {
	        super(drawable);
	    }

	    @Override
	    public void performAction(View view) {
			// Each tap starts a fresh task, since an AsyncTask instance can be executed only once.
			new LoadFeedTask().execute("http://app.newsfeed.example/android-v310/?section=Voorpagina");
	    }
	}
	
	/**
	 * Task that loads frontpage data from web.
	 */
	private class LoadFeedTask extends AsyncTask<String, Void, nl.dordator.android.nu.domain.Frontpage> {
		/**
		 * Set on the background thread and read in onPostExecute to decide whether the unavailable
		 * dialog is shown.
		 */
		boolean isServiceTemporarilyUnavailable = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mActionBar.startProgress();
		}
		
		@Override
		protected nl.dordator.android.nu.domain.Frontpage doInBackground(String... data) {
			// Both parses share one try block, so any failure in the front page parse skips the
			// content block. Exceptions are logged and swallowed, and the list is rebuilt from
			// whatever the database holds.
			try {
				parse(new FrontpageParser(new URL(data[0]), null));
				
				// get the advertorial data (not in the frontpage data)
				parse(new SectionParser(new URL("http://app.newsfeed.example/android-v310/content-block"), "content-block"));
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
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
		
			// The result is always null; onPostExecute reads everything from the database instead.
			return null;
		}
		
		/**
		 * If the database is not available, parse tries again right away, but only with a new
		 * helper: one that onResume made, or one made here when the helper is still closed
		 * @param parser
		 * @throws IOException
		 * @throws JSONException
		 * @throws URISyntaxException
		 * @throws ServiceTemporarilyUnavailable
		 */
		private void parse(FrontpageParser parser) throws IOException, JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
			// The helper in use is captured, so a retry happens only if the field has since been
			// replaced by a different helper.
			ArticleDataHelper dbHelper = mDbHelper;
			try {
				parser.setDbHelper(dbHelper);
				parser.parse();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				if (!mDbHelper.isActive()) mDbHelper = new ArticleDataHelper(Frontpage.this);
				// When no new helper results, the failure ends here after logging without being
				// rethrown, which also bounds the recursion.
				if (mDbHelper != dbHelper) parse(parser);
			} catch (SQLiteException e) {
				e.printStackTrace();
				if (!mDbHelper.isActive()) mDbHelper = new ArticleDataHelper(Frontpage.this);
				if (mDbHelper != dbHelper) parse(parser);
			}			
		}
		
		private void parse(SectionParser parser) throws IOException, JSONException, URISyntaxException, ServiceTemporarilyUnavailable {
			// A retry repeats the network fetch as well as the save, and runs only with a new helper.
			ArticleDataHelper dbHelper = mDbHelper;
			try {
				parser.parse();
				// Saved under the content-block key that onPostExecute and onListItemClick read
				// back.
				parser.save(dbHelper, "content-block");
			} catch (IllegalStateException e) {
				e.printStackTrace();
				if (!mDbHelper.isActive()) mDbHelper = new ArticleDataHelper(Frontpage.this);
				// As in the front page parse, a failure that yields no new helper is logged and
				// swallowed.
				if (mDbHelper != dbHelper) parse(parser);
			} catch (SQLiteException e) {
				e.printStackTrace();
				if (!mDbHelper.isActive()) mDbHelper = new ArticleDataHelper(Frontpage.this);
				if (mDbHelper != dbHelper) parse(parser);
			}
		}

		@Override
		protected void onPostExecute(nl.dordator.android.nu.domain.Frontpage frontpage) {
			super.onPostExecute(frontpage);
			LinearLayout progressLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutProgressIndicator);
			// Hidden here as well as in setEmptyInterface.
			progressLinearLayout.setVisibility(View.GONE);			
			
			// A task that ends while the activity is paused finds the helper closed by onPause.
			if (!mDbHelper.isActive()) mDbHelper = new ArticleDataHelper(Frontpage.this);
			// create new list
			List<List<nl.dordator.android.nu.domain.Article>> sections = getFrontpageArticles();
			
			// The list is rebuilt from scratch on each load: the bar of figures, then the five
			// sections read from the database, with the Mads row before Economie and the media bar
			// before Sport, and the advertorial section last when stored content exists.
			mAdapter.clear();
			mAdapter.addSection(FRONTPAGE_USP_BAR, new ArrayAdapter<String>(Frontpage.this, 0, new String[]{}));
			
			// building the list, and adding advertising ;-)
			for (int i = 0; i < sections.size(); i++) {				
				
				List<nl.dordator.android.nu.domain.Article> section = sections.get(i);
				String sectionName = "";
				// The switch covers every index from 0 to 4, so this -1 never reaches the adapter
				// while getFrontpageArticles returns five lists.
				int firstItemBackgroundResource = -1;
				switch (i) {
				case 0: 
					sectionName = FRONTPAGE_SECTION_1;
					firstItemBackgroundResource = R.drawable.first_item_selector_section_1;
					break;
				case 1: 
					sectionName = FRONTPAGE_SECTION_2;
					firstItemBackgroundResource = R.drawable.first_item_selector_section_2;
					break;
				case 2: 
					sectionName = FRONTPAGE_SECTION_3;
					firstItemBackgroundResource = R.drawable.first_item_selector_section_3;
					break;
				case 3:
					sectionName = FRONTPAGE_SECTION_4;
					firstItemBackgroundResource = R.drawable.first_item_selector_section_4;
					break;
				case 4:
					sectionName = FRONTPAGE_SECTION_5;
					firstItemBackgroundResource = R.drawable.first_item_selector_section_5;
					break;
				}
				
				// adding section with mads
				if (i == 1) {
					mAdapter.addSection(FRONTPAGE_MADS_ITEM, new ArrayAdapter<String>(Frontpage.this, 0, new String[]{}));
				}

				// adding media button box
				if (i == 2) {
					mAdapter.addSection(FRONTPAGE_MEDIA_BAR, new ArrayAdapter<String>(Frontpage.this, 0, new String[]{}));
				}
				mAdapter.addSection(sectionName, firstItemBackgroundResource, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(Frontpage.this, R.layout.list_item, section));
			}

			List<nl.dordator.android.nu.domain.Article> contentBlock = mDbHelper.getArticles("content-block");
			// A null or empty content block adds no Advertorial section, so the list then has no
			// rows from 33 on.
			if (contentBlock != null && contentBlock.size() > 0) {
				mAdapter.addSection("Advertorial", R.drawable.first_item_selector_section_6, new ArrayAdapter<nl.dordator.android.nu.domain.Article>(Frontpage.this, R.layout.list_item, contentBlock));
			}
			
			mActionBar.stopProgress();
			// Called after all sections are added, so the list view sees the finished layout.
			mAdapter.notifyDataSetChanged();
			
			// add animation (needs to be in UI thread)
			LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(Frontpage.this, R.anim.list_animation);
			// The animation is attached to the list after the data change.
			ListView lv = (ListView) Frontpage.this.findViewById(android.R.id.list);
			lv.setLayoutAnimation(controller);
			
			// The flag set in doInBackground decides whether the dialog appears; the list is
			// rebuilt either way.
			if (isServiceTemporarilyUnavailable) {
				DialogManager.showServiceTemporarilyUnavailableDialog(Frontpage.this);
			}	
			
			// execute Mads
			new LoadMadsAdTask().execute("");
		}		
	}
  
	/**
	 * Loads one ad view in the background and places it into mMadsView, replacing whatever that
	 * container held.
	 */
	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The old ad is removed before the request, so a stale ad does not stay on screen
			// while the new one loads.
			if (mMadsView != null) mMadsView.removeAllViews();
		}
		
		@Override
		protected View doInBackground(String... data) {
			Mads mads = Mads.getInstance();
			// The request runs on the background thread, with the frontpage title as its first
			// argument.
			return mads.getAd(getString(R.string.frontpage), 0, Frontpage.this);
		}

		@Override
		protected void onPostExecute(View view) {
			super.onPostExecute(view);
			 
			if (mMadsView != null) {
				// Cleared again because getHeaderView may have redrawn the Mads row since
				// onPreExecute, pointing mMadsView at a different panel.
				mMadsView.removeAllViews();
				mMadsView.addView(view);
			}
		}		
	}
}
