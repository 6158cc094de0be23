/*
 * Value holder for one traffic item: title, location, sub-location and body, all null until set.
 * The Traffic activity draws these four fields into one row, and title is protected so a subclass
 * can reach the field directly.
 */
package nl.dordator.android.nu.domain;

/**
 * One traffic warning. Queue extends it and overrides setTitle, so title stays visible to it.
 */
public class Warning {

	protected String title;
	private String location;
	private String subLocation;
	private String body;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSubLocation() {
		return subLocation;
	}

	public void setSubLocation(String subLocation) {
		this.subLocation = subLocation;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
