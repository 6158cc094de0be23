// Stand-in for the old Facebook Android SDK (v1) that the app kept in its own package. An error with a message.
package nl.dordator.android.nu.facebook;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	/**
	 * Message only; the SDK's DialogError also takes an error code and failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
