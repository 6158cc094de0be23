/*
 * Collects a title, category, date, description, tags and place for one photo, checks them and
 * uploads the photo in the background. onCreate reads the photo URI from the "photo-uri" extra,
 * falling back to the URI stored by NUFotoHelper. It then reads the photo's date and wires every
 * form field through setFormHandlers. The date is kept in two places: mPhotoDate seeds the picker
 * dialog, while the date field's tag holds the chosen value that submitPhoto reads. Submitting
 * builds an NUFoto for SendPhotoToAPITask, which shows a progress overlay and uploads off the UI
 * thread. It then either opens the confirmation screen and closes this one, or shows an error
 * toast.
 */
package nl.dordator.android.nufoto;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.Date;
import java.util.List;

import nl.dordator.android.nu.R;

public class NUFotoSubmitPhotoActivity extends MapActivity {
	public static final String TAG = "NUFoto";
	/**
	 * Passed to setResult as a result code, not a request code, just before this screen finishes
	 * after a successful upload.
	 */
	public static final int REQUEST_CODE = 7698171;

	/**
	 * Menu delegate built around this activity; both menu callbacks below forward to it.
	 */
	private NUFotoOptionsMenu mOptionsMenu = new NUFotoOptionsMenu(this);
	/**
	 * Id given to showDialog; onCreateDialog builds the date picker when it receives this id.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Date read from the photo at creation; it fills the date field, seeds the picker and supplies
	 * the time of day kept in any date the user picks.
	 */
	private Date mPhotoDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nufoto_photo_submit);

        // Get the photo URI from the intent
        String uri = this.getIntent().getExtras().getString("photo-uri");
        // getString gives null when the extra is absent, and then the stored URI is used;
        // getExtras must still return a bundle, so the starting intent needs at least one extra.
        if (uri == null)
        	uri = NUFotoHelper.getStoredUri(this).toString();
        
        // Get the date
        mPhotoDate = NUFotoHelper.getPhotoDate(this, uri);

        // Set the forms handlers
        setFormHandlers(uri);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any child activity that returns NUFotoConfirmationActivity.REQUEST_CODE closes this screen as well.
        if (resultCode == NUFotoConfirmationActivity.REQUEST_CODE) {
        	finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Activity calls onCreateDialog only the first time an id is shown, so later openings
        // reuse this dialog with its last picked values.
        switch(id) {
        	case DATE_DIALOG_ID:
            // Date's getYear counts from 1900 while the dialog wants the full year, so 1900 is
            // added; the month stays zero-based, as both Date and the dialog expect.
            dialog = new DatePickerDialog(this, mOnDateSetListener, mPhotoDate.getYear() + 1900, mPhotoDate.getMonth(), mPhotoDate.getDate());
            break;
        default:
            // Unknown ids fall back to Activity's default handling.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }



    /* Create the options menu */
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu's items come from mOptionsMenu, and its return value decides whether the menu
		// is shown.
		return mOptionsMenu.onPrepareOptionsMenu(menu);
	}

	/* Handle options menu item clicks */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every selection, whatever the featureId, goes to mOptionsMenu, which reports whether it
		// handled the item.
		return mOptionsMenu.onMenuItemClick(featureId, item);
	}





	
    /**
     * Called once from onCreate after mPhotoDate is set, because the date field is filled from it;
     * both location steps look up the photo's location on their own.
     */
    private void setFormHandlers(String uri) {
    	// Form handlers
    	setSubmitButton(uri);
    	setCategorySpinner();
    	setDateEditText();
    	setLocationEditText(uri);
    	setLocationOnMapView(uri);
    }

    private void setSubmitButton(final String uri) {
    	Button button = (Button) findViewById(R.id.NUFotoSubmitPhotoButton);
        button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The URI is captured when the listener is made, so every press uploads the same
				// photo.
				submitPhoto(uri);
			}
        });
    }

    private void submitPhoto(String uri) {
        // Get the title
        EditText titleEditText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoTitleEditText);
        String title = titleEditText.getText().toString();

        // Get the category
        Spinner categorySpinner = (Spinner) this.findViewById(R.id.NUFotoSubmitPhotoCategorySpinner);
        String category = (String) categorySpinner.getSelectedItem();

        // Get the date
        EditText dateEditText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoDateEditText);
        // The date comes from the field's tag, which setDateEditText always sets together with the
        // text, not from the visible text.
        Date date = (Date) dateEditText.getTag();

        // Get the description
        EditText descriptionEditText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoDescriptionEditText);
        String description = descriptionEditText.getText().toString();

        // Get the tags
        EditText tagsEditText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoTagsEditText);
        String tags = tagsEditText.getText().toString();

        // Get the location
        EditText cityEditText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoLocationEditText);
        String city = cityEditText.getText().toString();
        // A location found in the photo is sent together with whatever text the location field
        // holds.
        GeoPoint geoPoint = NUFotoHelper.getPhotoLocation(this, uri);

        // Are all the fields filled
        StringBuffer message = new StringBuffer();
        // Description and date are not checked; a place name is only required when the photo has
        // no location.
        boolean invalid = false;
    	if (title == null || title.equals("")) {
        	message.append("Geeft de foto een titel.\n");
        	invalid = true;
        }
    	if (category == null || category.equals("")) {
        	message.append("Selecteer een categorie.\n");
        	invalid = true;
        }
    	if (tags == null || tags.equals("")) {
        	message.append("Vul een aantal trefwoorden in.\n");
        	invalid = true;
        }
    	if (geoPoint == null && (city == null || city.equals(""))) {
    		message.append("Geef een plaatsnaam op.\n");
    		invalid = true;
    	}

    	// If the fields are not filled display a warning message
    	if (invalid) {
    		// Every message ends in a period and a line break, so dropping the last two characters
    		// removes both from the final message only. With two failures, the toast shows the
    		// first line with its period, then the second line without one.
    		String toastMessage = message.substring(0, message.length()-2);
    		Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    	}
    	// Otherwise send the photo
    	else {
    		// Description may be empty, and city may hold the coordinate text written by
    		// setLocationEditText.
    		NUFoto nuFoto = new NUFoto(uri, title, category, date, description, tags, city, geoPoint);
    		new SendPhotoToAPITask().execute(nuFoto);
    	}
    }


    private void setCategorySpinner() {
    	Spinner spinner = (Spinner) this.findViewById(R.id.NUFotoSubmitPhotoCategorySpinner);
    	// Choices come from the categories_array resource, shown with the platform's simple
    	// spinner layouts.
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.categories_array, android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(adapter);
    }

    private void setDateEditText() {
    	EditText editText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoDateEditText);
  		// Click handling covers presses that are not touches, such as a keyboard or trackball
  		// press.
  		editText.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View view) {
  			showDatePickerDialog();
  			}
  		});
  		// Touch opens the picker on the first tap, which would otherwise only focus the field;
  		// returning false leaves the event unconsumed, so focus and click handling still run.
  		editText.setOnTouchListener(new View.OnTouchListener() {
  			public boolean onTouch(View view, MotionEvent event) {
  				showDatePickerDialog();
  				return false;
  			}
  		});
        
        // Shows the photo's own date until the user picks another.
        setDateEditText(mPhotoDate);
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Runs when the user confirms the dialog; the picked values go through the same setter as
        // the first date, so text and tag stay in step.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setDateEditText(year, monthOfYear, dayOfMonth);
        }
    };

    private void setDateEditText(int year, int monthOfYear, int dayOfMonth) {
    	EditText editText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoDateEditText);
		// Text is day-month-year with the zero-based month shifted by one, so month index 0 is
		// shown as 1.
		editText.setText(new StringBuilder().append(dayOfMonth).append("-").append(monthOfYear + 1).append("-").append(year));
		// The tag holds the date shown, at the photo's time of day; the upload reads it.
		editText.setTag(new Date(year - 1900, monthOfYear, dayOfMonth, mPhotoDate.getHours(), mPhotoDate.getMinutes(), mPhotoDate.getSeconds()));
    }

    private void setDateEditText(Date date) {
    	// Reads mPhotoDate and turns its years-since-1900 value back into a full year for the
    	// three-part setter.
    	setDateEditText(mPhotoDate.getYear() + 1900, mPhotoDate.getMonth(), mPhotoDate.getDate());
    }

    private void setLocationEditText(String uri) {
        GeoPoint geoPoint = NUFotoHelper.getPhotoLocation(this, uri);
        if (geoPoint != null) {
	    	EditText editText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoLocationEditText);
			// Coordinates are written as raw microdegree integers, latitude first, so a latitude
			// of 52.5 degrees appears as 52500000.
			editText.setText(new StringBuilder().append(geoPoint.getLatitudeE6()).append(",").append(geoPoint.getLongitudeE6()));
        }
    }

    private void setLocationOnMapView(String uri) {
        // Looks up the same location that setLocationEditText used.
        GeoPoint geoPoint = NUFotoHelper.getPhotoLocation(this, uri);

        MapView mapView = (MapView) this.findViewById(R.id.NUFotoSubmitPhotoLocationMapsView);
        if (geoPoint != null) {
	        // Centres the map on the photo with an animated move and marks the spot with one
	        // pinpoint item whose title and snippet are empty.
	        MapController mapController = mapView.getController();
	        mapController.setZoom(16);
	        mapController.animateTo(geoPoint);

	        List<Overlay> mapOverlays = mapView.getOverlays();
	        Drawable drawable = this.getResources().getDrawable(R.drawable.pinpoint);
	        NUFotoItemizedOverlay itemizedoverlay = new NUFotoItemizedOverlay(drawable);
	
	        OverlayItem overlayitem = new OverlayItem(geoPoint, "", "");
	        itemizedoverlay.addOverlay(overlayitem);
	        mapOverlays.add(itemizedoverlay);
        }
        else {
        	// If there's no location set, show a text field and remove the map view
	        EditText editText = (EditText) this.findViewById(R.id.NUFotoSubmitPhotoLocationEditText);
	        editText.setVisibility(View.VISIBLE);
	        mapView.setVisibility(View.GONE);
        }
    }




    private void showDatePickerDialog() {
    	// The first call reaches onCreateDialog with DATE_DIALOG_ID; later calls show that same
    	// dialog again.
    	showDialog(DATE_DIALOG_ID);
    }
    
    private void startSendingPhoto() {
    	RelativeLayout progressOverlay = (RelativeLayout) this.findViewById(R.id.NUFotoSubmitProgressOverlayRelativeLayout);
    	// Shown by the task's onPreExecute before the upload starts; both outcome handlers hide it
    	// again.
    	progressOverlay.setVisibility(View.VISIBLE);
    }
    
    private void sendingPhotoSucceed() {
    	((RelativeLayout) this.findViewById(R.id.NUFotoSubmitProgressOverlayRelativeLayout)).setVisibility(View.GONE);
    	
    	// Start the photo submitted confirmation activity
    	Intent intent = new Intent(this, NUFotoConfirmationActivity.class);
		// The confirmation screen starts before this one finishes; setResult has to come before
		// finish, or the caller would not receive REQUEST_CODE.
		this.startActivity(intent);
    	
    	// Cleanup the mess
    	setResult(REQUEST_CODE);
		finish();
    }
    
    private void sendingPhotoFailed(String message) {
    	((RelativeLayout) this.findViewById(R.id.NUFotoSubmitProgressOverlayRelativeLayout)).setVisibility(View.GONE);
    	
    	String toastMessage;
		// A null message means the reply had no readable message element, so only the plain upload
		// error text is shown; otherwise the server's text follows a colon.
		if (message != null)
			toastMessage = new StringBuilder().append(this.getString(R.string.nufoto_toast_upload_error)).append(": ").append(message).toString();
		else
			toastMessage = this.getString(R.string.nufoto_toast_upload_error);
    	Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Takes one NUFoto, returns the raw server reply as a string and reports back on the UI thread
     * through the activity's handlers.
     */
    private class SendPhotoToAPITask extends AsyncTask<NUFoto,   Void, String> {
    	@Override
		protected void onPreExecute() {
			NUFotoSubmitPhotoActivity.this.startSendingPhoto();
			super.onPreExecute();
		}

		@Override
        protected String doInBackground(NUFoto... nuFoto) {
			String result;
			// Any count other than exactly one photo yields "upload-failed", which has neither
			// "<photo>" nor "</message>", so it ends as the plain error toast.
			if (nuFoto.length == 1) {
				NUFoto photo = nuFoto[0];
				// Runs off the UI thread, so the network call does not block the screen.
				result = NUFotoHelper.uploadPhoto(NUFotoSubmitPhotoActivity.this, photo);
			} else {
				result = "upload-failed";
			}
			return result;
        }

        @Override
        protected void onPostExecute(String result) {
        	// Success is judged only by a "<photo>" tag appearing anywhere in the reply.
        	if (uploaded(result)) {
        		NUFotoSubmitPhotoActivity.this.sendingPhotoSucceed();
        	} else {
        		NUFotoSubmitPhotoActivity.this.sendingPhotoFailed(getResponseMessage(result));
        	}
        	
            super.onPostExecute(result);
        }
        
        private boolean uploaded(String result) {
        	return result.contains("<photo>");
        }
        
        private String getResponseMessage(String result) {
        	// Takes the text between the first "<message>" and the first "</message>". For
        	// "<r><message>Bad</message></r>", start is 3 + 9 = 12 and end is 15, which gives
        	// "Bad". Without a closing tag, end is -1 and null is returned.
        	int start = result.indexOf("<message>") + "<message>".length();
        	int end = result.indexOf("</message>");
        	
        	if (start > 0 && end > 0)
        		return result.substring(start, end);
        	else
        		return null;
        }
    }

    
    



// MARK: MapActivity
    @Override
    protected boolean isRouteDisplayed() {
    	// MapActivity requires this answer; the map here shows only a marker and no route, hence
    	// false.
    	return false;
    }
}
