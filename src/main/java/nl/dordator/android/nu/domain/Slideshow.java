/*
 * Holder of a slideshow's slides; the list stays null until setSlides is called.
 */
package nl.dordator.android.nu.domain;

import java.util.List;

/**
 * One photo slideshow, stored in Slideshows under its id.
 */
public class Slideshow {

	private List<Slide> slides;

	public List<Slide> getSlides() {
		return slides;
	}

	public void setSlides(List<Slide> slides) {
		this.slides = slides;
	}
}
