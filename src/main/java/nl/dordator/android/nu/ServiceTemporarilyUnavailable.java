/*
 * Checked exception with no message or cause, so callers recognise it by its type alone.
 */
package nl.dordator.android.nu;

/**
 * Thrown when the feed server answers HTTP 503.
 */
public class ServiceTemporarilyUnavailable extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceTemporarilyUnavailable() {
		super();
	}
}
