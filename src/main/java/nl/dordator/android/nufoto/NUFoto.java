/*
 * Holds the fields of one photo upload. All fields are set once through the constructor and are
 * only read afterwards, since there are no setters. The country code is not a field: it is the
 * same fixed value for every photo.
 */
package nl.dordator.android.nufoto;

import com.google.android.maps.GeoPoint;

import java.util.Date;

/**
 * One photo to upload, as filled in on the submit form. The geoPoint is null when the city was
 * typed instead.
 */
public class NUFoto {

	private String uri;
	private String title;
	private String category;
	/**
	 * The Date object is kept by reference and returned by reference, so a caller that changes
	 * that Date object later also changes this photo's date.
	 */
	private Date date;
	private String description;
	private String tags;
	private String city;
	/**
	 * GeoPoint from the maps library holds latitude and longitude as integer microdegrees.
	 */
	private GeoPoint geoPoint;

	public NUFoto(String uri, String title, String category, Date date, String description, String tags, String city, GeoPoint geoPoint) {
		this.uri = uri;
		this.title = title;
		this.category = category;
		this.date = date;
		this.description = description;
		this.tags = tags;
		this.city = city;
		this.geoPoint = geoPoint;
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public Date getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getTags() {
		return tags;
	}

	public String getCity() {
		return city;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public String getCountryCode() {
		// The photo service is Dutch and the form has no country field, so every photo is sent as NL.
		return "NL";
	}
}
