/*
 * Shows the password request screen; onCreate only inflates its layout, so all behaviour here
 * comes from that layout.
 */
package nl.dordator.android.nufoto;

import android.app.Activity;
import android.os.Bundle;

import nl.dordator.android.nu.R;

public class NUFotoRequestPasswordActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.nufoto_request_password);
    }
}
