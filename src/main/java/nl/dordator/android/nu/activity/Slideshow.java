/*
 * Shows a full-screen, swipeable gallery of images for one slideshow id passed in the launching
 * intent. onCreate reads the id and section extras, then starts LoadSlideshowTask. That task hands
 * the shared Slideshows instance to SlideshowParser on a background thread and reads the parsed
 * slideshow back from it. onPostExecute builds a NuGallery backed by ImageAdapter, which reads
 * slides from that same singleton for every position. A tap toggles the caption overlay on the
 * pages on screen, a fling moves one page at a time, and analytics are sent through Flurry and
 * tagging.
 */
package nl.dordator.android.nu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Slide;
import nl.dordator.android.nu.domain.Slideshows;
import nl.dordator.android.nu.parser.SlideshowParser;
import nl.dordator.android.utils.DialogManager;
import nl.dordator.android.utils.SlideshowManager;

import org.json.JSONException;

public class Slideshow extends Activity {

	/**
	 * Slideshow id compared with mSlideshowID after loading to choose a fixed tagging page name
	 * instead of a section-based one.
	 */
	public static final int NIEUWS_IN_BEELD = 1881665;

    public static final String SLIDESHOW_NAME = "slideshow_name";
	public static final String SLIDESHOW_ID = "slideshow_id";
	/**
	 * Static, and replaced on every onCreate, so it refers to the most recently created instance.
	 */
	public static ATTag attag = null;
	
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);

	// Slideshow fields
	private int mSlideshowID;
	private ImageAdapter mImageAdapter;
	/**
	 * Starts true so the first pages show captions; NuGallery.setVisibility keeps it in step with
	 * the last toggled overlay so pages built later match.
	 */
	private boolean mOverlayVisible = true;
	/**
	 * Preferred over mFrontpageSection when tagging; either may be null.
	 */
	private String mSection;
	private String mFrontpageSection;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// Atinternet tagging
		attag = ATTag.init(this, "logc210", "YOUR_SITE_ID", "");
		attag.setModeDebug(false);
		
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slideshow);
		
		// Get the slideshow id
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; getExtras returns null otherwise, and a missing
		// SLIDESHOW_ID reads as 0.
		mSlideshowID = extras.getInt(SLIDESHOW_ID);
		mSection = extras.getString("section");
		mFrontpageSection = extras.getString("frontpage-section");

		// Set fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Initialise adapter
		mImageAdapter = new ImageAdapter(this);

		// Fetch slideshow images from server
		String slideshowApiUrl = "http://app.news.example/android-v310/slideshow/?id=";
		// Only the base URL is passed; doInBackground appends mSlideshowID itself.
		new LoadSlideshowTask().execute(slideshowApiUrl);

	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Paired with onEndSession in onPause so each visible period is one analytics session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {        
        super.onCreateOptionsMenu(menu);        
        // The shared OptionsMenu decides which items are shown.
        return mOptionsMenu.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return mOptionsMenu.onMenuItemClick(featureId, item);
    }

	public class ImageAdapter extends BaseAdapter {

		private Context myContext;

		public ImageAdapter(Context c) {
			myContext = c;
		}

		public int getCount() {
			// Returns 0 until the task has stored the slideshow and its slides, so the gallery
			// shows nothing rather than failing.
			if (null != Slideshows.getInstance()
					.getSlideshow(mSlideshowID)
					&& null != Slideshows.getInstance()
							.getSlideshow(mSlideshowID).getSlides())
				return Slideshows.getInstance().getSlideshow(mSlideshowID)
						.getSlides().size();
			return 0;
		}

		public Object getItem(int position) {
			// Returns the position itself, not the Slide; callers needing data must look it up in
			// Slideshows.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each page stacks a progress view, the image and the caption overlay in a FrameLayout;
		 * children added later draw on top, so the image covers the spinner once it loads.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout view = (FrameLayout) convertView;
			if (null == view) {
				view = new FrameLayout(myContext);
			}
			Gallery.LayoutParams lp = new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT);
			view.setLayoutParams(lp);

			// Loading indicator
			RelativeLayout progressView = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.progress, null);
			view.addView(progressView);

			// Get the screen size
			DisplayMetrics metrics = new DisplayMetrics();
			// Screen size becomes the image's minimum size so every page fills the display.
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Image
			ImageView image = new ImageView(myContext);
			image.setMinimumHeight(metrics.heightPixels);
			image.setMinimumWidth(metrics.widthPixels);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// Safe to index only because getCount bounds position to this same list.
			List<Slide> slides = Slideshows.getInstance()
					.getSlideshow(mSlideshowID).getSlides();

			Slide slide = slides.get(position);
			
			// URL
			try {
				// The URL is built only to check the string; on a malformed URL no fetch starts
				// and the spinner stays visible.
				URL imageUrl = new URL(slide.getImageUrl960());
				
				SlideshowManager.getInstance().fetchSlideshowOnThread(myContext, imageUrl.toString(), image);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			view.addView(image);

			// Overlay
			LinearLayout overlayLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.slideshow_overlay, null);

			((TextView) overlayLayout
					.findViewById(R.id.SlideshowOverlayTitleTextView))
					.setText(slide.getTitle());
			if (null != slide.getCopyright()
					&& !slide.getCopyright().equals("null")) {
				((TextView) overlayLayout
						.findViewById(R.id.SlideshowOverlayTCopyrightTextView))
						.setText("Foto: " + slide.getCopyright());
			} else {
				((TextView) overlayLayout
						.findViewById(R.id.SlideshowOverlayTCopyrightTextView))
						.setText("");
			}

			// Position is zero-based, so the first of 12 slides shows "1/12".
			String slideCount = new StringBuilder().append(position + 1)
					.append("/").append(slides.size()).toString();
			((TextView) overlayLayout
					.findViewById(R.id.SlideshowOverlaySlideCountTextView))
					.setText(slideCount);

			// New pages follow the current toggle state rather than always starting visible.
			if (mOverlayVisible) {
				overlayLayout.findViewById(
						R.id.SlideshowOverlayLinearLayout).setVisibility(
						View.VISIBLE);
			} else {
				overlayLayout.findViewById(
						R.id.SlideshowOverlayLinearLayout).setVisibility(
						View.INVISIBLE);
			}

			view.addView(overlayLayout);

			return view;
		}

	}

	private class LoadSlideshowTask extends AsyncTask<String, Void, nl.dordator.android.nu.domain.Slideshow> {
		/**
		 * Set in doInBackground and read in onPostExecute to show a dialog after the gallery is
		 * added.
		 */
		boolean isServiceTemporarilyUnavailable = false;

		@Override
		protected nl.dordator.android.nu.domain.Slideshow doInBackground(String... urlID) {
			Slideshows slideshows = Slideshows.getInstance();
			try {
				// For a base ending in "?id=" and id 42 this requests "...?id=42".
				URL url = new URL(urlID[0] + mSlideshowID);
				SlideshowParser parser = new SlideshowParser(url, slideshows,
						mSlideshowID);
				// Errors below are only logged; the method still returns whatever the singleton
				// holds for this id, which may be null.
				parser.parse();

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
			return slideshows.getSlideshow(mSlideshowID);
		}

		@Override
		protected void onPostExecute(nl.dordator.android.nu.domain.Slideshow result) {
			super.onPostExecute(result);

			FrameLayout layout = (FrameLayout) findViewById(R.id.SlideshowLinearLayout);
			// The gallery is created only after loading, so the adapter count already reflects the
			// parsed slides.
			Gallery gallery = new NuGallery(Slideshow.this);
			gallery.setAdapter(mImageAdapter);
			layout.addView(gallery);

			if (this.isServiceTemporarilyUnavailable) {
				DialogManager
						.showServiceTemporarilyUnavailableDialog(Slideshow.this);
			}
			
			// A stored slideshow without slides has no first slide to name it by, so it is not tagged.
			if (null != result && null != result.getSlides() && !result.getSlides().isEmpty()) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The first slide's title stands for the whole slideshow in both Flurry and
				// tagging.
				String slideshowName = result.getSlides().get(0).getTitle();
				params.put("slideshow", slideshowName);
				FlurryAgent.onEvent("Slideshow", params);
				
				// Atinternet tagging
				ATParams atp = new ATParams();
				if (mSlideshowID == NIEUWS_IN_BEELD) {
					// Slideshow Nieuws in beeld
					atp.setPage("slideshow_nieuws_in_beeld");
					atp.setLevel2(ATTaggingHelper.getLevel2Identifier(
							Slideshow.this, getString(R.string.media_nufoto)));
				} else {
					String section = null;
					
					// A section extra wins; otherwise the frontpage section is used, and both may
					// be null.
					if (mSection != null) {
						section = mSection;
					} else {
						section = mFrontpageSection;
					}

					// Slideshow in section
					atp.setPage(ATTaggingHelper.getFormattedString(section)
							+ "::slideshow_"
							+ ATTaggingHelper.getFormattedString(slideshowName));
					atp.setLevel2(ATTaggingHelper.getLevel2Identifier(
							Slideshow.this, section));
				}
				atp.xt_sendTag();
			}
			// Sent whether or not a slideshow was loaded.
			FlurryAgent.onEvent("View", null);

		}

	}

	public class NuGallery extends Gallery {

		public NuGallery(Context context) {
			super(context);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Set all views visibility
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				setVisibility(view);
			}
			return super.onSingleTapUp(e);
		}

		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			// A finger moving right means going back, e.g. from x 100 to x 300 returns true and
			// selects DPAD_LEFT.
			return e2.getX() > e1.getX();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			int kEvent;
			if (isScrollingLeft(e1, e2)) { // Check if scrolling left
				kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			} else { // Otherwise scrolling right
				kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			// A simulated D-pad press moves exactly one item; returning true stops Gallery's own
			// fling, which could skip several pages.
			onKeyDown(kEvent, null);
			return true;
		}

		public void setVisibility(View view) {
			View overlay = view.findViewById(R.id.SlideshowOverlayLinearLayout);
			// Flips from the overlay's current state and records the result, so mOverlayVisible
			// ends with the last child's state.
			if (overlay.getVisibility() == View.VISIBLE) {
				overlay.setVisibility(View.INVISIBLE);
				mOverlayVisible = false;
			} else {
				overlay.setVisibility(View.VISIBLE);
				mOverlayVisible = true;
			}
		}

	}
}
