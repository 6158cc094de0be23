/*
 * Entry screen for submitting a photo. It takes the image shared to it through EXTRA_STREAM, or
 * falls back to the last uri NUFotoHelper stored, and shows its thumbnail. The next-step button
 * starts NUFotoSubmitPhotoActivity only when the checkbox is ticked. onResume sends the user to
 * NUFotoLoginActivity when LoginManager.doLogin is false, and opens a Flurry session that onPause
 * ends. Options menu calls go to a shared NUFotoOptionsMenu.
 */
package nl.dordator.android.nufoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import nl.dordator.android.nu.R;

public class NUFotoActivity extends Activity {

	public static final String	TAG			= "NUFoto";
	public static final int		REQUEST_CODE	= 9617228;
	/**
	 * Extra key under which the photo uri is passed, as a string, to the submit activity.
	 */
	public static final String	PHOTO_URI	= "photo-uri";
	
	/**
	 * Created in the field initializer with this activity as its context, so logout can start
	 * activities from here.
	 */
	private NUFotoOptionsMenu mOptionsMenu = new NUFotoOptionsMenu(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A newly shared uri is stored so that reopening this screen later, for example after
		// login, still finds it; without one the stored uri is used, which may be null.
		Uri uri = getPhotoUri();
		if (uri == null) uri = NUFotoHelper.getStoredUri(this);
		else NUFotoHelper.storeUri(this, uri);
		
		setContentView(R.layout.nufoto);
		
		setButtonHandlers(uri);
		setThumbnail(uri);
	}
	
	@Override
	protected void onResume() {
		// startLoginActivity finishes this activity, but the rest of onResume still runs.
		if (!doLogin()) startLoginActivity();
		
		// Counting the visitors / usage of the application
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onEvent(getString(R.string.nufoto_app_name), null);
		FlurryAgent.onEvent("View", null);
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The submit activity ends the flow by returning its own REQUEST_CODE as the result code,
		// which closes this screen too.
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code sent back by the submit activity
		if (resultCode == NUFotoSubmitPhotoActivity.REQUEST_CODE) {
			finish();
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
	
	private boolean doLogin() {
		return LoginManager.doLogin(this);
	}
	
	
	
	private void setButtonHandlers(final Uri uri) {
		setNextStepButton(uri);
	}
	
	/**
	 * A null uri or one without a media store number leaves the image view as the layout set it.
	 */
	private void setThumbnail(final Uri uri) {
		if (uri != null) {
			Bitmap thumbnail = getThumbnail(this, uri);
			if (thumbnail != null) {
				ImageView thumbnailImageView = (ImageView)findViewById(R.id.NUFotoThumbnailImageView);
				thumbnailImageView.setImageBitmap(thumbnail);
			}
		}
	}
	
	private void setNextStepButton(final Uri uri) {
		Button button = (Button)findViewById(R.id.NUFotoThumbnailNextStepButton);
		// The uri is the one captured in onCreate; it is not reread on click.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isThumbnailCheckboxChecked()) {
					startSubmitPhotoActivity(uri);
				}
				else {
					showNotCheckedDialog();
				}
			}
		});
		
	}
	
	/**
	 * Started for a result so that onActivityResult can close this screen when the submit activity
	 * reports completion.
	 */
	private void startSubmitPhotoActivity(Uri uri) {
		// Without a shared or stored photo there is nothing to submit
		if (uri == null) return;
		Intent intent = new Intent(this, NUFotoSubmitPhotoActivity.class);
		intent.putExtra(PHOTO_URI, uri.toString());
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	private void startLoginActivity() {
		Intent intent = new Intent(this, NUFotoLoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void showNotCheckedDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage(getString(R.string.nufoto_dialog_confirm_text));
		dialog.setButton(getString(R.string.nufoto_dialog_confirm_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Null when the activity was started without extras or without EXTRA_STREAM.
	 */
	private Uri getPhotoUri() {
		Uri result = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(Intent.EXTRA_STREAM)) {
				result = extras.getParcelable(Intent.EXTRA_STREAM);
			}
		}
		return result;
	}
	
	/**
	 * For an address ending in ".../media/42" the trailing digits give id 42, and the media store
	 * is asked for that image's MICRO_KIND thumbnail.
	 */
	public static Bitmap getThumbnail(final Context context,
									  final Uri uri) {
		String uriString = uri.toString();
		// A media store address ends in the photo's number; a file or other address gives no thumbnail
		if (!uriString.matches(".*/\\d+")) return null;
		int imageId = Integer.parseInt(uriString.substring(uriString.lastIndexOf("/") + 1, uriString.length()));
		return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
	}
	
	private boolean isThumbnailCheckboxChecked() {
		return ((CheckBox)findViewById(R.id.NUFotoThumbnailCheckbox)).isChecked();
	}
}
