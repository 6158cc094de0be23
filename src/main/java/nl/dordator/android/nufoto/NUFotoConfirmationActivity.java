/*
 * Final screen of the photo flow, whose OK button just finishes it. Options menu calls go to the
 * shared NUFotoOptionsMenu, whose logout item returns to NUFotoActivity.
 */
package nl.dordator.android.nufoto;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import nl.dordator.android.nu.R;

public class NUFotoConfirmationActivity extends Activity {

	public static final int		REQUEST_CODE	= 2035728;
	
	private NUFotoOptionsMenu mOptionsMenu = new NUFotoOptionsMenu(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nufoto_confirmation);
		
		setButtonHandler();
	}
	
	/**
	 * The menu is rebuilt on every prepare, so the logout item is always present.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return mOptionsMenu.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return mOptionsMenu.onMenuItemClick(featureId, item);
	}
	
	private void setButtonHandler() {
		setOKButton();
	}
	
	/**
	 * Finishing only this screen returns to whatever activity is beneath it on the stack.
	 */
	private void setOKButton() {
		Button button = (Button)findViewById(R.id.NUFotoConfirmationOKButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissNUFoto();
			}
		});
	}
	
	private void dismissNUFoto() {
		finish();
	}
}
