/*
 * Downloads images by URL into Drawables, keeps them in a map keyed by URL on one shared instance
 * and puts them on ImageViews. fetchDrawable serves an image from the map or fetches it over HTTP.
 * fetchDrawableOnThread runs fetchDrawable on a new thread and posts the result to a Handler bound
 * to the calling thread. That handler sets the drawable on the view, or a noimage fallback when a
 * context was given through setContext. fetch retries on HTTP 203 replies, using a retry counter
 * shared by every call.
 */
package nl.dordator.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.dordator.android.nu.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DrawableManager {
	/**
	 * Counts retries across all fetches of this instance; once it reaches 3, any later 203 reply
	 * is read as image content.
	 */
	private int mCount = 0;

    private Context context;
    private static DrawableManager instance;
    private DrawableManager() {
	    // Synchronized, since the fetch threads put into it while the UI thread reads it.
	    drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
    };
    /**
     * Creates the single shared instance on the first call.
     */
    public static DrawableManager getInstance() {
    	if (instance == null) {
    		instance = new DrawableManager();
    	}
    	return instance;
    }
    
    /**
     * Used only for the noimage fallback; without it, a missing image leaves the view unchanged.
     */
    public void setContext(Context context) {
    	this.context = context;
    }

    private final Map<String, Drawable> drawableMap;

    public Drawable fetchDrawable(String urlString) {
        Drawable drawable = null;
    	// A stored null also counts as a hit, so a URL whose body could not be decoded is not
    	// fetched again; a URL whose fetch threw is never stored and is tried again on the next
    	// call.
    	if (drawableMap.containsKey(urlString)) {
    		drawable = drawableMap.get(urlString);
    	}
    	else {
	        try {
	            InputStream is = fetch(urlString);
	            drawable = Drawable.createFromStream(is, "src");
	
	            drawableMap.put(urlString, drawable);
	        } catch (MalformedURLException e) {
	        } catch (IOException e) {
	        } catch (InterruptedException e) {
			} catch (OutOfMemoryError e) {
			}
    	}
        return drawable;
    }

    public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
    	// A cached URL is shown at once; the thread below still runs, finds the same entry and
    	// posts it again.
    	if (drawableMap.containsKey(urlString)) {
    		Drawable drawable = drawableMap.get(urlString);
	        if (context != null && drawable == null)
	        	drawable = context.getResources().getDrawable(R.drawable.noimage);

	        if (drawable != null) {
	        	imageView.setImageDrawable(drawable);
	        	imageView.setMaxWidth(64);
	        	imageView.setMaxHeight(64);
	        }
    	}
    	
        // A Handler made with no arguments binds to the calling thread's looper, so this method
        // must be called from a thread that has one; the view updates then run on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
            	Drawable drawable = (Drawable) message.obj;
            	
            	// Set the noimage photo if there's no other image
		        if (context != null && drawable == null)
		        	drawable = context.getResources().getDrawable(R.drawable.noimage);

		        if (drawable != null) {
		        	imageView.setImageDrawable(drawable);
		        	imageView.setMaxWidth(64);
		        	imageView.setMaxHeight(64);
		        }
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchDrawable(urlString);
                // Only obj is read by handleMessage; it may be null, which leads to the fallback
                // image.
                Message message = handler.obtainMessage(1, drawable);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }
    
    private InputStream fetch(String urlString) throws MalformedURLException, IOException, InterruptedException {
    	InputStream stream = null;

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);

        // Check the status code
        if (response.getStatusLine().getStatusCode() == 203 && mCount < 3) {
        	mCount++;

        	// Try again after 5 seconds
            Thread.sleep(5000);
            stream = fetch(urlString);
        }
        else {
        	// Get the image
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());
            stream = bufHttpEntity.getContent();
        }

        return stream;
    }
}
