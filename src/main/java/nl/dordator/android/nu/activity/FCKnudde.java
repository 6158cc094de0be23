/*
 * Shows a full-screen, swipeable gallery of comic images listed in a JSON feed. onCreate sets up
 * page tracking and launches LoadSlideshowTask, which parses the feed into the shared FCKnudde
 * model singleton on a worker thread. When it finishes, a NuGallery backed by ImageAdapter is
 * added to the layout. The adapter reads that same singleton for its count and for each comic's
 * image URL, rather than using the task's result. Each fling moves the gallery by one image, and
 * analytics events and a page tag are sent on every resume.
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
import android.widget.RelativeLayout;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Comic;
import nl.dordator.android.nu.parser.FCKnuddeParser;
import nl.dordator.android.utils.DialogManager;
import nl.dordator.android.utils.SlideshowManager;

import org.json.JSONException;

public class FCKnudde extends Activity {
    /**
     * Static, so the tag made by the latest onCreate is shared by all instances of this activity.
     */
    public static ATTag attag = null;
    private OptionsMenu mOptionsMenu = new OptionsMenu(this);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Create an ATTag to report page views
    	this.attag = ATTag.init(FCKnudde.this, "AT_LOG_SERVER", "AT_SITE_ID", "");
    	this.attag.setModeDebug(false);

    	super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.slideshow);
        
        // The fullscreen flag hides the status bar, so each slide can use the whole display that
        // ImageAdapter measures.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The gallery is created only once this task ends, so until then the slideshow layout
        // holds no gallery.
        new LoadSlideshowTask().execute("http://app.news.example/android-v310/fc-knudde?timestamp=0");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	FlurryAgent.onStartSession(FCKnudde.this, "YOUR_FLURRY_API_KEY");
    	
    	// Log an event
        FlurryAgent.onEvent(getString(R.string.usp_fcknudde), null);
        FlurryAgent.onEvent("View", null);
        
        // Send a page tag
        ATParams atp = new ATParams();
    	atp.setPage("fc_knudde");
    	atp.xt_sendTag();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	FlurryAgent.onEndSession(FCKnudde.this);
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
    
    /*
     * Fetch the slideshow
     */
    private class LoadSlideshowTask extends AsyncTask<String, Void, nl.dordator.android.nu.domain.FCKnudde> {
    	/**
    	 * Written on the worker thread in doInBackground and read on the UI thread in
    	 * onPostExecute.
    	 */
    	boolean isServiceTemporarilyUnavailable = false;

		@Override
		protected nl.dordator.android.nu.domain.FCKnudde doInBackground(String... urls) {
			// The parser fills the shared singleton that ImageAdapter reads later, so the returned
			// model and the adapter's data are the same object.
			nl.dordator.android.nu.domain.FCKnudde model = nl.dordator.android.nu.domain.FCKnudde.getInstance();
			
			// Parse the comics feed from the URL provided
			try {
				// A malformed URL throws MalformedURLException, a subclass of IOException, so the
				// first catch covers it.
				URL url = new URL(urls[0]);
				FCKnuddeParser parser = new FCKnuddeParser(url, model);
				parser.parse();
			} catch (IOException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			} catch (JSONException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			} catch (ServiceTemporarilyUnavailable e) {
				// Every failure leads to the dialog, over whatever the model holds.
				isServiceTemporarilyUnavailable = true;
				e.printStackTrace();
			}
			
			return model;
		}

		@Override
		protected void onPostExecute(nl.dordator.android.nu.domain.FCKnudde result) {
	        super.onPostExecute(result);

	        // Set the content view
	        FrameLayout layout = (FrameLayout)findViewById(R.id.SlideshowLinearLayout);
	        // The gallery is added even when loading failed; with no comics the adapter reports
	        // zero items under the dialog.
	        NuGallery gallery = new NuGallery(FCKnudde.this);
	        gallery.setAdapter(new ImageAdapter(FCKnudde.this));
	        layout.addView(gallery);

	    	// Display a dialog that notifies the user that the service is temporarily unavailable
    		if (isServiceTemporarilyUnavailable) {
    			DialogManager.showServiceTemporarilyUnavailableDialog(FCKnudde.this);
    		}
	    }
	}

    
    public class ImageAdapter extends BaseAdapter {
        private Context myContext;

        public ImageAdapter(Context c) {
        	this.myContext = c;
        }
        
        /**
         * Returns 0 when the singleton or its comic list is null, caught as a
         * NullPointerException, so the gallery can be built without data.
         */
        public int getCount() {
        	int count = 0;
        	try {
        		count = nl.dordator.android.nu.domain.FCKnudde.getInstance().getComics().size();
        	}
        	catch (NullPointerException e) { }
			return count;
        }

        public Object getItem(int position) {
            // The position stands for both the item and its id; the comic itself is looked up
            // again in getView.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	// Create a FrameView
        	FrameLayout frameView = (FrameLayout) convertView;
            // A recycled FrameLayout handed back by the gallery is reused; otherwise a new one is
            // made.
            if (frameView == null) {
				frameView = new FrameLayout(this.myContext);
            }
            frameView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
           
            // Inflate the progress view
            RelativeLayout progressView = (RelativeLayout)getLayoutInflater().inflate(R.layout.progress, null);
            // In the FrameLayout the progress view lies below the ImageView added last, so it
            // shows until the image covers it.
            frameView.addView(progressView);
            
            // Obtain the current device display metrics
            DisplayMetrics metrics = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            // Create an ImageView
            ImageView imageView = new ImageView(this.myContext);
            // A minimum size equal to the display's pixels, for example 480 by 800, makes each
            // slide fill the screen; FIT_CENTER then scales the image inside it without cropping.
            imageView.setMinimumHeight(metrics.heightPixels);
            imageView.setMinimumWidth(metrics.widthPixels);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            
            
            // Get the image for this position
            List<Comic> slides = nl.dordator.android.nu.domain.FCKnudde.getInstance().getComics();
            // position ranges over the size getCount reported, so it stays within the list while
            // the list is unchanged.
            Comic comic = slides.get(position);
            
            // Set the slide into the ImageView
           	try {
				// Building a URL checks the string's form before it is passed on as text; a
				// malformed one is printed, and the slide keeps only its progress view.
				URL url = new URL(comic.getUrl());
	           	SlideshowManager.getInstance().fetchSlideshowOnThread(this.myContext, url.toString(), imageView);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
            
			frameView.addView(imageView);
            return frameView;
        }
	}
    
    public class NuGallery extends Gallery {
		public NuGallery(Context context) {
			super(context);
		}
		
		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			// True when the finger moved right, for example from x 300 to x 420, which is a swipe
			// back to the previous item.
			return e2.getX() > e1.getX();
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Move a single item per fling instead of scrolling freely
            int kEvent;
            // A fling becomes a D-pad left or right press, so the gallery steps one item instead
            // of scrolling by velocity.
            if(isScrollingLeft(e1, e2)){
                kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
            } else {
                kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
            }
            onKeyDown(kEvent, null);
            // Returning true marks the fling as handled, without Gallery's own fling scrolling.
            return true;
	    }
	}
}
