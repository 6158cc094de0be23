/*
 * Loads slideshow images into ImageViews, using a copy in the app's cache directory when one
 * exists and otherwise downloading the image and caching it. fetchSlideshowOnThread stores the
 * context on the shared instance and records the URL as the view's tag. A LoadImageTask then reads
 * that tag in the background, fetches the bitmap and sets it on the UI thread. Cache files are
 * named by the last path segment of the URL, so URLs that share that segment share one file.
 */
package nl.dordator.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class SlideshowManager {
	
	/**
	 * Replaced on every fetchSlideshowOnThread call; the tasks use it only for getCacheDir.
	 */
	private Context context;
    private static SlideshowManager instance;
    /**
     * Counts retries on 203 replies across all downloads; after three, a 203 reply is decoded as
     * the image.
     */
    private int mCount = 0;

    public static SlideshowManager getInstance() {
    	if (instance == null) {
    		instance = new SlideshowManager();
    	}
    	return instance;
    }
	
	public void fetchSlideshowOnThread(Context context, String urlString, ImageView imageView) {
		this.context = context;
		// The tag carries the URL to the task, which receives only the view.
		imageView.setTag(urlString);
		
		new LoadImageTask().execute(imageView);
	}
	
	private class LoadImageTask extends AsyncTask<ImageView, Void, Bitmap> {
		ImageView imageView = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(ImageView... params) {
			// Only the first view is handled; it is kept here for onPostExecute.
			imageView = params[0];
			return fetchSlide((String) imageView.getTag());
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed load leaves whatever the view showed before.
			if (result != null) {
				imageView.setImageBitmap(result);
			}
		}
		
		private String getFileName(String url) {
			String [] urlSplit = url.split("/");
			return urlSplit[urlSplit.length - 1];
		}
		
		private Bitmap fetchSlide(String url) {
			// Each failure listed below is printed and yields null, so the view keeps its old
			// image.
			Bitmap bitmap = null;
			try {
				bitmap = fetchFromCacheDir(url);
				if (bitmap == null) {
					bitmap = fetchFromUrl(url);
				}
			} catch (FileNotFoundException e) {
		        e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return bitmap;
	    }

		private Bitmap fetchFromCacheDir(String url) throws IOException {
			File cacheDir = context.getCacheDir();
	        File slide = new File(cacheDir, getFileName(url));
	        Bitmap bitmap = null;
	        // A file that exists but fails to decode, such as an empty one left by a failed
	        // download, gives null and sends the caller to the network.
	        if (slide.exists()) {
	        	FileInputStream fis = new FileInputStream(slide);
	        	try {
	        		bitmap = BitmapFactory.decodeStream(fis); 
	        	} finally {
	        		fis.close();
	        	}
	        }
	        return bitmap;
	    }

		private Bitmap fetchFromUrl(String urlString) throws ClientProtocolException, IOException, OutOfMemoryError {
			Bitmap bitmap;
			File cacheDir = context.getCacheDir();
	        File slide = new File(cacheDir, getFileName(urlString));

	        URL url = new URL(urlString);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        
	        // Check the status code
	        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_AUTHORITATIVE && mCount < 3) {
	        	mCount++;
	        	
	        	// Try again after 5 seconds
	        	connection.disconnect();
	        	try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        	bitmap = fetchFromUrl(urlString);
	        }
	        else {
		        try {
		        	InputStream input = connection.getInputStream();
		        	bitmap = BitmapFactory.decodeStream(input);
		        } finally {
		        	// Disconnecting also closes the input stream.
		        	connection.disconnect();
		        }
	            // The cache file is created even when decoding failed; it then stays empty and
	            // gives null on the next cache read.
	            OutputStream os = new FileOutputStream(slide);
	            try {
		            if (os != null && bitmap != null) {
			            // The bitmap is re-encoded as JPEG at quality 100, so the cached file's
			            // bytes need not match the downloaded ones.
			            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			            os.flush();
		            }
	            } finally {
	            	os.close();
	            }
	        }
	        return bitmap;
	    }
	}
}
