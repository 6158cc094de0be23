/*
 * Shows the nufoto_register layout and has no behaviour of its own.
 */
package nl.dordator.android.nufoto;

import android.app.Activity;
import android.os.Bundle;

import nl.dordator.android.nu.R;

public class NUFotoRegisterActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nufoto_register);
	}
}
