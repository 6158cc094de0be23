package nl.dordator.android.nu.domain;

import java.util.Date;

/**
 * One photo of a slideshow, in two image sizes.
 */
public class Slide {

	private String title;
	private String copyright;
	private Date created;
	private String imageUrl480;
	private String imageUrl960;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setImageUrl480(String imageUrl480) {
		this.imageUrl480 = imageUrl480;
	}

	public String getImageUrl960() {
		return imageUrl960;
	}

	public void setImageUrl960(String imageUrl960) {
		this.imageUrl960 = imageUrl960;
	}
}
