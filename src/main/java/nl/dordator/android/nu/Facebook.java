/*
 * Shares an article to Facebook as soon as an instance is built. The constructor restores any
 * saved session, registers auth and logout listeners that only log, asks asynchronously for the
 * user's profile, and opens the stream.publish dialog filled with the article's title, link,
 * excerpt and image. When the dialog reports a post id, the dialog listener fetches that post and
 * WallPostRequestListener logs its message. Both request listeners cast the stored context to
 * Activity to reach the UI thread, so the context passed in must be an Activity.
 */
package nl.dordator.android.nu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import nl.dordator.android.nu.domain.Article;
import nl.dordator.android.nu.facebook.AsyncFacebookRunner;
import nl.dordator.android.nu.facebook.BaseDialogListener;
import nl.dordator.android.nu.facebook.BaseRequestListener;
import nl.dordator.android.nu.facebook.FacebookError;
import nl.dordator.android.nu.facebook.SessionEvents;
import nl.dordator.android.nu.facebook.SessionStore;
import nl.dordator.android.nu.facebook.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	public static final String TAG = "Facebook-SDK";
	private static final String NAME = "name";
	private static final String LINK = "link";
	private static final String DESCRIPTION = "description";
	private static final String PICTURE = "picture";		
	/**
	 * Used by the constructor for the profile request and by FacebookDialogListener for the
	 * follow-up fetch of the new post.
	 */
	private AsyncFacebookRunner asyncRunner;
	private nl.dordator.android.nu.facebook.Facebook facebook;
	private Context context;
	
	public Facebook(Context context, Article article) {
		this.context = context;
	    
		// Initiate
		facebook = new nl.dordator.android.nu.facebook.Facebook("YOUR_FACEBOOK_APP_ID");
		asyncRunner = new AsyncFacebookRunner(facebook);
		// Restoring before any request lets the calls below reuse a session saved earlier for this
		// context.
		SessionStore.restore(facebook, context);
		
        SessionEvents.addAuthListener(new FacebookAuthListener());
        SessionEvents.addLogoutListener(new FacebookLogoutListener());

        // Get our name
        asyncRunner.request("me", new FacebookRequestListener());
	    
	    // First step posting article
		Bundle parameters = new Bundle();
		// A null value from any article getter is put into the bundle as it is.
		parameters.putString(NAME, article.getTitle());
		parameters.putString(LINK, article.getUrl());
		parameters.putString(DESCRIPTION, article.getExcerpt());
		parameters.putString(PICTURE, article.getImageUrl64());

        // The dialog opens without waiting for the profile request above, so either may finish
        // first.
        facebook.dialog(context, "stream.publish",parameters, new FacebookDialogListener());
	}

	public class FacebookAuthListener implements SessionEvents.AuthListener {
	    public void onAuthSucceed() {
	    	Log.d(TAG, "You have logged in! ");
	    }

	    public void onAuthFail(String error) {
	    	Log.d(TAG, "Login Failed: " + error);
	    }
	}
	
	public class FacebookLogoutListener implements SessionEvents.LogoutListener {
	    public void onLogoutBegin() {
	    	Log.d(TAG, "Loggin out ");
	    }
	    
	    public void onLogoutFinish() {
	    	Log.d(TAG, "You have logged out! ");
	    }

	}

	public class FacebookRequestListener extends BaseRequestListener {
		/**
		 * A response without a "name" key throws JSONException, which is logged, and no greeting
		 * is logged.
		 */
		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;
		    try {
		    	// process the response here: (executed in background thread)
		       	Log.d(TAG, "Response: " + response.toString());
		        jsonObject = Util.parseJson(response);
		        final String name = jsonObject.getString("name");
                
		        ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
        				Log.d(TAG, "Hello there, " + name + "!");
                    }
                });
		        
		    } catch (JSONException e) {
		        Log.w(TAG, "JSON Error in response");
		    }
		    catch (FacebookError e) {
		    	Log.w(TAG, "Facebook Error: " + e.getMessage());
		    }
		}
    }
	
	public class FacebookDialogListener extends BaseDialogListener {
        /**
         * A missing post_id is taken to mean nothing was posted, so no follow-up request is made.
         */
        public void onComplete(Bundle values) {
        	final String postId = values.getString("post_id");
            if (postId != null) {
            	Log.d(TAG, "Dialog Success! post_id=" + postId);
                // Fetches the new post by its id so that WallPostRequestListener can read back its
                // message text.
                asyncRunner.request(postId, new WallPostRequestListener());
            } else {
            	Log.d(TAG, "No wall post made");
            }
        }
    }
	
	public class WallPostRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response, final Object state) {
			Log.d(TAG, "Got response: " + response);
			// Keeps "<empty>" when parsing or the "message" lookup throws, so the log line below
			// is still written in that case.
			String message = "<empty>";
			JSONObject jsonObject;
			try {
				jsonObject = Util.parseJson(response);
				message = jsonObject.getString("message");
			} catch (JSONException e) {
				Log.w(TAG, "JSON Error in response");
			} catch (FacebookError e) {
				Log.w(TAG, "Facebook Error: " + e.getMessage());
			}
		    final String text = "Your Wall Post: " + message;
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Log.d(TAG, text);
				}
			});
		}
	}

}
