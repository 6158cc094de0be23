// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. An error with a
// message and the Graph API's error type.
package nl.dordator.android.nu.facebook;

public class FacebookError extends Throwable {
	private static final long serialVersionUID = 1L;
	private String type;

	public FacebookError(String message) {
		super(message);
	}

	/**
	 * No error code here, unlike the SDK's three-argument constructor.
	 */
	public FacebookError(String message, String type) {
		super(message);
		this.type = type;
	}

	public String getErrorType() {
		return type;
	}
}
