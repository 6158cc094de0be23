/*
 * Checked exception meaning this build must be replaced; besides a fixed message it carries the
 * update URL, read through getUpdateURL.
 */
package nl.dordator.android.utils;

public class MarketUpdateException extends Exception {
	private static final long serialVersionUID = -8782339225198713238L;
	private String url;
	public MarketUpdateException(String url) {
		super("This beta version is expired. Please update to the latest Market version!");
		this.url = url;
	}
	
	public String getUpdateURL() {
		return url;
	}
}
