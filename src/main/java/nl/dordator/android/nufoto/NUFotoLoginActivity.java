/*
 * Login screen. The forgotten-password and register buttons open web pages through ACTION_VIEW.
 * The login button reads both fields and checks them with NUFotoHelper.login on a background task,
 * storing them with LoginManager only on success. Whatever the outcome, it then reopens
 * NUFotoActivity with CLEAR_TOP and finishes; NUFotoActivity's onResume sends the user back here
 * if the login is still not valid.
 */
package nl.dordator.android.nufoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import nl.dordator.android.nu.R;

public class NUFotoLoginActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nufoto_login);
		
		setButtonHandlers();
	}
	
	private void setButtonHandlers() {
		setResendPasswordButton();
		setLoginButton();
		setRegisterButton();
	}
	
	private void setResendPasswordButton() {
		Button button = (Button)findViewById(R.id.NUFotoLoginPasswordForgottenButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startResendPasswordActivity();
			}
		});
	}
	
	private void setLoginButton() {
		Button button = (Button)findViewById(R.id.NUFotoLoginButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNUFotoActivity();
			}
		});
	}
	
	private void setRegisterButton() {
		Button button = (Button)findViewById(R.id.NUFotoLoginRegisterButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRegisterActivity();
			}
		});
	}
	
	private void startResendPasswordActivity() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.photoshare.example/login/")));
	}
	
	private void startRegisterActivity() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.photoshare.example/registreer/")));
	}
	
	private void startNUFotoActivity() {
		final String username = ((EditText)findViewById(R.id.NUFotoLoginUsernameEditText)).getText().toString();
		final String password = ((EditText)findViewById(R.id.NUFotoLoginPasswordEditText)).getText().toString();
		// The login goes over the network, so it runs off the UI thread; the photo screen opens when it is done
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Empty fields still pass this check and are sent to the server.
				if (username != null && password != null) {
					if (NUFotoHelper.login(NUFotoLoginActivity.this, username, password)) LoginManager.storeLogin(NUFotoLoginActivity.this, username, password);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after the check, whether or not the login succeeded.
				Intent intent = new Intent(NUFotoLoginActivity.this, NUFotoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}.execute();
	}
}
