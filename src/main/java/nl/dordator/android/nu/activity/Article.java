/*
 * Shows one stored article in a web view and lets the user step to the next or previous article in
 * the same list by button or swipe. onCreate reads the id, index and section from the intent
 * extras and loads the article through ArticleDataHelper. displayArticle and getHTML then build
 * the page, with a JavaScript bridge named "buttons" for the video and slideshow images. navigate
 * works out the neighbouring article, starts a new Article activity for it and finishes this one,
 * so each article gets its own activity. onResume sends analytics tags and starts LoadMadsAdTask
 * to fill the ad view, and onPause closes the analytics session.
 */
package nl.dordator.android.nu.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.SocialDialog;
import nl.dordator.android.nu.domain.Sections;
import nl.dordator.android.nu.storage.ArticleDataHelper;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.swipe.SwipeGestureListener;
import nl.dordator.android.swipe.SwipeWebView;

import org.apache.commons.lang.StringEscapeUtils;

public class Article extends Activity {

	public static final String TAG = "Article-test";
	
	/**
	 * Intent extra keys read in onCreate and written by navigate and by callers such as Bookmarks.
	 */
	public static final String ID = "id";
	public static final String SECTION = "section";
	public static final String FRONTPAGE_SECTION = "frontpage-section";
	public static final String INDEX = "index";
	
	private static final String MIME_TYPE = "text/html";
	private static final String ENCODING = "UTF-8";
	private static final String NU_JIJ = "http://www.comments.example/";
	private static final String NU_JIJ_MOBIEL = "http://mobile.comments.example/";
		
	/**
	 * Direction codes passed to navigate: SWIPE_LEFT moves to the next index and SWIPE_RIGHT to
	 * the previous one.
	 */
	public static final int SWIPE_RIGHT = 2;
	public static final int SWIPE_LEFT = 1;
		
	private OptionsMenu	 		mOptionsMenu = new OptionsMenu(this);
	private ActionBar			mActionBar;	
	private ArticleDataHelper	mDbHelper;
	private LinearLayout 		mMadsView;
	private String				mSection;
	// When opened from the frontpage, the section the article belongs to
	private String				mFrontpageSection;
	/**
	 * The boolean on whether or not the activity has changed into
	 * displaying a NUJIJ article.
	 */
	private boolean				mNuJij = false;
	/**
	 * Position of this article in the list it was opened from; the frontpage list counts across
	 * all its sections, five per section.
	 */
	private int					mIndex;
	/**
	 * Static, so each new Article instance replaces it in onCreate.
	 */
	public static ATTag 		attag = null;
	/**
	 * Stays null when the id or section is missing or the database has no such row; the menu and
	 * tagging code check for that.
	 */
	public nl.dordator.android.nu.domain.Article mArticle = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
    	// Initialize AT tag before anything else.
    	attag = ATTag.init(this, "logc210", "YOUR_AT_SITE_ID", "");
    	// The tag is set up before super.onCreate so it exists before any other setup.
    	attag.setModeDebug(false);
    	
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.article);
        
     // Obtain necessary specs about the article to be shown.
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when the extra is absent, and the id > 0 check below then skips
        // loading.
        int id = extras.getInt(ID);
        mIndex = extras.getInt(INDEX);
        String section = extras.getString(SECTION);
        mSection = section;
        String frontpageSection = extras.getString(FRONTPAGE_SECTION);
        // The section attribute will hold the section the user clicked,
        // it will be a real section, or null.
        // The frontpageSection attribute will be non-null when
        // the user clicked on the frontpage.
        if (frontpageSection != null)  {
        	// The database lookup uses the frontpage section, while mSection keeps the clicked
        	// section (null for the frontpage); later code relies on mSection == null to tell
        	// frontpage navigation apart.
        	section = frontpageSection;
        	mFrontpageSection = frontpageSection;
        }
        
        // Only load an article when both an id and a section are known.
        if (id > 0 && section != null) {
        	// The helper, the ad view and the buttons are only set up here, so navigate, reached
        	// from the buttons or swipes, always has a non-null mDbHelper.
        	mMadsView = (LinearLayout)findViewById(R.id.ArticleMadsLinearLayout);
        	mDbHelper = new ArticleDataHelper(this);
        	mArticle = mDbHelper.getArticle(id, section);
        	if(mArticle != null) {
        		displayArticle(mArticle);
        	}
        	// Called even when no article was found, so the buttons still work and can skip past
        	// the missing one.
        	setNavigationButtons();
        }
        
    }
    
    /**
     * Get the frontpage section; the representation that the user
     * sees in the app drawer.
     * @param index
     * @return String - the section name that the user sees in the app drawer.
     */
    private String getFrontpageSection(int index) {
    	// Five articles per section, matching the blocks in navigate: index 7 gives "Economie",
    	// index 24 gives "Overig", and 25 or more gives null.
    	if (index < 5) 
    		return "Algemeen";
    	if (index < 10) 
    		return "Economie";
    	if (index < 15) 
    		return "Sport";
    	if (index < 20) 
    		return "Tech";
    	if (index < 25) 
    		return "Overig";
    	
    	return null;
    }
    
    /**
     * Set the visibility of the navigation buttons
     */
    private void setNavigationButtons() {
		try {
			int size;
			// A named section allows 30 items and the frontpage 25. For example, mIndex 24 on the
			// frontpage disables "next", since 24 >= 25 - 1.
			if (mSection != null) {
				size = 30;
			} else {
				// We have 25
				size = 25;
			}
			ImageButton next = (ImageButton)findViewById(R.id.nextArticle);
			if(mIndex >= size - 1) {
				next.setEnabled(false);
			}
			next.setImageResource(android.R.drawable.arrow_down_float);
			next.setMinimumWidth(50);
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navigate(SWIPE_LEFT);
				}
			});
			ImageButton prev = (ImageButton)findViewById(R.id.previousArticle);
			// The first item has no previous article, so "previous" is disabled at index 0.
			if(mIndex == 0) {
				prev.setEnabled(false);
			}
			prev.setImageResource(android.R.drawable.arrow_up_float);
			prev.setMinimumWidth(50);
			prev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navigate(SWIPE_RIGHT);
				}
			});
		} catch (NullPointerException e) {}
    }
    
    /**
     * Navigate to next or previous articles using the button.
     * @param direction
     */
    private void navigate(int direction) {
    	// newIndex counts in the list as a whole, and tempIndex is its offset inside the one
    	// section that is looked up.
    	int newIndex = -1;
		int tempIndex = -1;
		String section = null;
		Intent i = new Intent(Article.this, Article.class);
		if (direction == SWIPE_RIGHT) { newIndex = mIndex - 1; }
		if (direction == SWIPE_LEFT) { newIndex = mIndex + 1; }
		// Only the backward move turns off the transition animation.
		if (direction == SWIPE_RIGHT) {
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		tempIndex = newIndex;
		// With a named section the index is used as is. On the frontpage it is split into blocks
		// of five: newIndex 12 becomes sport with tempIndex 2.
		if (mSection != null)  {
			Log.d("3.1.1", "mSection: " + mSection);
			section = mSection;
			i.putExtra(SECTION, mSection);
		} else {				
			if (newIndex < 5) {
            	section = getString(R.string.section_algemeen);	            	
            } else if (newIndex < 10) {
            	section = getString(R.string.section_economie);
            	tempIndex = newIndex - 5;
            } else if (newIndex < 15) {
            	section = getString(R.string.section_sport);
            	tempIndex = newIndex - 10;
            } else if (newIndex < 20) {
            	section = getString(R.string.section_tech);
            	tempIndex = newIndex - 15;
            } else if (newIndex < 25) {
            	section = getString(R.string.section_overig);
            	tempIndex = newIndex - 20;
            } else {
            	section = getString(R.string.frontpage);
            }
			i.putExtra(FRONTPAGE_SECTION, section);
		}
		// When the database has nothing for the section, the list kept in Sections is used instead
		// (see Bookmarks).
		List<nl.dordator.android.nu.domain.Article> articles = mDbHelper.getArticles(section);
		// Bookmarks keeps its articles in Sections, not in the database.
		if (articles.isEmpty() && Sections.getInstance().getArticles(section) != null) articles = Sections.getInstance().getArticles(section);
		int size = articles.size();
		// An index outside the list, such as -1 before the first article, leaves the user on the
		// current article. Otherwise the new activity gets the overall index, and this one
		// finishes so the back stack does not grow with each step.
		if (tempIndex >= 0 && tempIndex < size) {
			i.putExtra(ID, articles.get(tempIndex).getId());
			i.putExtra(INDEX, newIndex);
			startActivity(i);
			this.finish();
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		// Cleared so a comment link can again be handed off after the user returns from one.
		mNuJij = false;
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		String section = null;
		if(mSection != null) {
			section = mSection;
		} else {
			section = mFrontpageSection;
		}
		
		// Tags are only sent when both a section and the article are known; the page name is the
		// formatted section and title joined with an underscore.
		if (section != null && mArticle != null)  {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sectie", section);
            params.put("artikel", mArticle.getTitle());
            FlurryAgent.onEvent("Artikel", params);
            
            // AT Tagging
            ATParams atp = new ATParams();
            atp.setPage(ATTaggingHelper.getFormattedString(section) + "_" + ATTaggingHelper.getFormattedString(mArticle.getTitle()));     
            atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, section));
            atp.xt_sendTag();
        }
		
		FlurryAgent.onEvent("View", null);
		
		// The ad is requested for the clicked section, or, on the frontpage, for the display name
		// derived from the index.
		if (mSection != null) {
			new LoadMadsAdTask().execute(mSection);
		} else {
			new LoadMadsAdTask().execute(getFrontpageSection(mIndex));
		}
	}

	@Override
    protected void onPause()
    {
        super.onPause();
        // Closes the session opened in onResume.
        FlurryAgent.onEndSession(this);
    }

	@Override
	protected void onDestroy() {	
		// mDbHelper is null when onCreate skipped loading.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		String section = null;
		// The options menu gets the article's reference section, or null when there is no article
		// or it has none.
		if (mArticle != null && mArticle.getReferenceSection() != null) {
			section = mArticle.getReferenceSection();
		}
		return mOptionsMenu.onPrepareOptionsMenu(menu, section);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return mOptionsMenu.onMenuItemClick(featureId, item, mArticle);
	}

	private void setActionBar(nl.dordator.android.nu.domain.Article article) {
		// Inserted at position 0 so the bar sits above the article content. The share action is
		// only added when there is an article.
		mActionBar = new ActionBar(this);
		if (article != null) {
			mActionBar.setTitle(article.getReferenceSection());
			mActionBar.addAction(new ShareDialogAction(this, getString(R.string.social_dialog_title), article, R.drawable.actionbar_share));
		}
		((LinearLayout) findViewById(R.id.ArticleLinearLayout)).addView(mActionBar, 0);
	}

	private void displayArticle(nl.dordator.android.nu.domain.Article article) {
		if (article != null) {			


			setActionBar(article);
			
			// A SwipeWebView, so swipes on the page reach MySwipeGestureListener and call
			// navigate.
			SwipeWebView webView = new SwipeWebView(this);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			webView.setLayoutParams(params);
			webView.setGestureDetector(new GestureDetector(this, new MySwipeGestureListener()));
			// The name "buttons" matches the window.buttons calls in the markup from getHTML.
			// JavaScript must be enabled for those calls and the onload scripts to run.
			webView.addJavascriptInterface(new ButtonsJavaScriptInterface(article), "buttons");
			webView.getSettings().setJavaScriptEnabled(true);		
			// The page is loaded from the generated string, with a fixed base URL and the given
			// MIME type and encoding.
			webView.loadDataWithBaseURL("http://www.news.example", getHTML(article), MIME_TYPE, ENCODING, "about:blank");	    
			 // Gives ArticleWebViewClient control of links and comment loads on this page.
			 webView.setWebViewClient(new ArticleWebViewClient());
			 
			// Articles from the werk-en-prive section get an extra inflated block added to the
			// article layout.
			if (article.getReferenceSection() != null && article.getReferenceSection().equals(getString(R.string.section_werk_en_prive))) {
				 LinearLayout layout = (LinearLayout) findViewById(R.id.ArticleLinearLayout);
				 LinearLayout achmea = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_achmea, null);
				 layout.addView(achmea);
			}
			((LinearLayout) findViewById(R.id.ArticleLinearLayoutForWebView)).addView(webView);
		}
	}

	private String getHTML(nl.dordator.android.nu.domain.Article article) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", new Locale("nl", "NL"));
		// Formats the update time as day-month-year with a 24-hour clock in the Dutch locale; it
		// is shown at the foot of the page.
		String updated = sdf.format(article.getUpdated());

		StringBuffer stringbuffer = new StringBuffer("");

		// Sets image.src after a 1 ms timeout, shows the image when it loads and hides it on
		// abort.
		stringbuffer.append("<script type=\"text/javascript\">" +
		  "window.onload=function(){" +
			"setTimeout(function(){" +
				"image=document.getElementById('image');" +
				"image.src='" + article.getImageUrl(this) + "';" +
				"image.onabort=function(){" +
					"this.style.display='none';" +
				"};" +
				"image.onload=function(){" +
					"this.style.display = 'block';" +
				"}" +
			"},1);" +
			"}</script>");

		// The script from getOnLoadJavascript assigns window.onload after the one above, so its
		// handler replaces the first one; it also sets the image.
		stringbuffer.append(getOnLoadJavascript(article));			stringbuffer.append("<body>");

		stringbuffer.append("<h3>" + article.getTitle() + "</h3>");

		// The image element is only written when the load_images preference is on (default true).
		// Without it, the script lookup of 'image' finds no element.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("load_images", true)) { 
			stringbuffer.append("<img id=\"image\" style=\"border:1px solid #fff;width:93px;height:93px;float:left;padding-right:5px\"/>");
		}

		stringbuffer.append("<b>" + article.getExcerpt() + "</b>");

		if (article.hasVideo() || article.hasSlideshow()) {
			stringbuffer.append("<p style=\"padding:0;margin:0;clear:left;margin-top:10px;\">");
			if (article.hasVideo()) {
				stringbuffer.append("<img onClick=\"window.buttons.clickOnVideoButton()\" style=\"width:146px;height:38px;margin-right:5px;\" src=\"file:///android_res/drawable/icon_article_video.png\"/>");
			}
			if (article.hasSlideshow()) {
				stringbuffer.append("<img onClick=\"window.buttons.clickOnSlideshowButton()\" style=\"width:146px;height:38px;\" src=\"file:///android_res/drawable/icon_article_slideshow.png\"/>");
			}
			stringbuffer.append("</p>");
		}

		stringbuffer.append("<span style=\"display:block;clear:left;\"></span>");

		// The body text goes in unchanged, while title, image link, URL and excerpt are escaped
		// for the JavaScript object that follows.
		stringbuffer.append(article.getBody());

		// The feed's texts are escaped to stay inside their string literals.
		stringbuffer.append("<script type=\"text/javascript\">nujij={mobile:true," +
				"title:\"" + StringEscapeUtils.escapeJavaScript(article.getTitle()) + "\"," +
				"tags:\"\"," +
				"imageLink:\"" + StringEscapeUtils.escapeJavaScript(article.getImageUrl64()) + "\"," +
				"contentLink:\"" + StringEscapeUtils.escapeJavaScript(article.getUrl()) + "\"," +
				"excerpt:\"" + StringEscapeUtils.escapeJavaScript(article.getExcerpt()) + "\"}</script>");

		// The script added by getOnLoadJavascript is appended to this nujij-area element, and
		// nujij-c is the box inside it.
		stringbuffer.append("<div id=\"nujij-area\">");

		stringbuffer.append("<b style=\"font-size:13px;\">Reageren:</b>");

		stringbuffer.append("<div id=\"nujij-c\" style=\"height:30px;width:150px;margin-top:5px;\">");

		stringbuffer.append("</div>");					

		stringbuffer.append("</div>");

		stringbuffer.append("<span style=\"display:block;clear:left;\"></span>");

		stringbuffer.append("<p style=\"font-size: 8pt; color: #666\">Laatste update: " + updated + "</p>");

		stringbuffer.append("</body>");

		return stringbuffer.toString();
	}

	/**
	 * Builds the onload handler: after 1 ms it adds the comments script to nujij-area and loads
	 * the article image, showing it on load and hiding it on abort. The page needs elements with
	 * the ids nujij-area and image.
	 */
	private String getOnLoadJavascript(nl.dordator.android.nu.domain.Article article) {
		
		StringBuffer s = new StringBuffer();
		s.append("<script type=\"text/javascript\">");
			s.append("\t\twindow.onload=function(){");
			s.append("\t\t\tsetTimeout(function(){");
			s.append("\t\t\t\tvar j=document.createElement('script');");
			s.append("\t\t\t\tj.setAttribute('type','text/javascript');");
			s.append("\t\t\t\tj.setAttribute('src','http://app.news.example/js/comments-android-v2.js');");
			s.append("\t\t\t\tdocument.getElementById('nujij-area').appendChild(j);");
			s.append("\t\t\t\timage=document.getElementById('image');");
			s.append("\t\t\t\timage.src='" + article.getImageUrl(this) + "';");
			s.append("\t\t\t\timage.onabort=function(){");
			s.append("\t\t\t\t\tthis.style.display='none';");
			s.append("\t\t\t\t};");
			s.append("\t\t\t\timage.onload=function(){");
			s.append("\t\t\t\t\tthis.style.display = 'block';");
			s.append("\t\t\t\t}");
			s.append("\t\t\t},1);");
		s.append("\t\t}");
		s.append("</script>");
		return s.toString();
	}

	/**
	 * Static, so it holds the context and article it is given rather than the Article instance.
	 * performAction opens the social dialog for that article.
	 */
	public static class ShareDialogAction extends ActionBar.AbstractAction {
		private String mTitle;
		private Context mContext;
		private nl.dordator.android.nu.domain.Article mArticle;
		public ShareDialogAction(Context context, String title, nl.dordator.android.nu.domain.Article article, int drawable) {
			super(drawable);
			mContext = context;
			mTitle = title;
			mArticle = article;
		}
		@Override
		public void performAction(View view) {
			SocialDialog.show(mContext, mTitle, mArticle);
		}
	}

	final class ArticleWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			// A load from either comment prefix is handed to an outside viewer only the first time
			// and only when the hit test reports a touched element. The page load then stops, and
			// mNuJij blocks repeats until onResume clears it.
			if (!mNuJij && (url.startsWith(NU_JIJ) || 
					url.startsWith(NU_JIJ_MOBIEL)) && 
					view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE) {
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					view.stopLoading();
					mNuJij = true;
				}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
				// Every link the page follows opens through an ACTION_VIEW intent, and returning
				// true keeps the web view from navigating away from the article.
				view.getContext().startActivity(
				new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				 return true;
		}
	}

	// Exposed to the article page as "buttons" for the video and slideshow images
	final class ButtonsJavaScriptInterface {

		public boolean clicked = false;
		
		public nl.dordator.android.nu.domain.Article article = null;
		
		ButtonsJavaScriptInterface(nl.dordator.android.nu.domain.Article article) {
			this.article = article;
		}
		
		/**
		 * Called from the page's video image: it sends a tag named section::video_title, then
		 * opens the video URL.
		 */
		public void clickOnVideoButton() {
			// AT Tagging
			ATParams atp = new ATParams();
			String section = null;
			if (mSection != null) {
				section = mSection;
			} else {
				section = mFrontpageSection;
			}
            atp.setPage(ATTaggingHelper.getFormattedString(section) + "::video_" + ATTaggingHelper.getFormattedString(article.getTitle()));
            atp.setLevel2(ATTaggingHelper.getLevel2Identifier(Article.this, section));
            // send tagging call
            atp.xt_sendTag();
			// Start an ACTION_VIEW intent when the user clicks on the button,
			// falling back to a plain view intent when no video player is found
			try {
				// An intent typed as video/mp4 is tried first; if no activity can handle it, the
				// same URL is sent without a type.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(article.getVideoURL());
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(article.getVideoURL()));
				startActivity(intent);
			}
		}
		/**
		 * Opens Slideshow with the clicked section (or the frontpage section) and the article's
		 * slideshow id.
		 */
		public void clickOnSlideshowButton() {			
			Intent intent = new Intent();
	        intent.setClass(Article.this, Slideshow.class);
	        if (mSection != null) {
	        	intent.putExtra("section", mSection);
	        } else {
	        	intent.putExtra("section", mFrontpageSection);
	        }	        
	        intent.putExtra("slideshow_id", article.getSlideshowID());
			startActivity(intent);
		}
	}

	/**
	 * Fetches an ad view off the UI thread for the section name passed to execute.
	 */
	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The old ad is cleared on the UI thread before the fetch starts.
            if (mMadsView != null) {
            	mMadsView.removeAllViews();	
            }
        }

        @Override
        protected View doInBackground(String... params) {

        	Mads mads = Mads.getInstance();
            // Only the first parameter is used; the Mads singleton builds the view.
            return mads.getAd(params[0], 1, Article.this);
        }

        @Override
        protected void onPostExecute(View result) {
        	
        	super.onPostExecute(result);
        	
        	if (mMadsView != null) {
        		// The ad container is emptied again before the new view is added, and a banner
        		// view event is logged.
        		mMadsView.removeAllViews();	
        		mMadsView.addView(result);
        		FlurryAgent.onEvent("Banner view", null);
        	}
        }
    }
	
	/**
	 * Maps swipes to navigate: a left swipe goes to the next article, a right swipe to the
	 * previous one.
	 */
	private class MySwipeGestureListener extends SwipeGestureListener {

		@Override
		public void swipeLeft() {
			navigate(SWIPE_LEFT);
		}

		@Override
		public void swipeRight() {	
			navigate(SWIPE_RIGHT);
		}
	}
	
	
}
