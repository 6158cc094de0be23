/*
 * Plain value holder for one comic strip, filled through its setters; url stays null until set.
 */
package nl.dordator.android.nu.domain;

/**
 * One comic strip: its date and its image url.
 */
public class Comic {

	private long timestamp;
	private String url;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
