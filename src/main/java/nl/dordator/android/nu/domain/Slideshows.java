/*
 * Single shared map from slideshow id to Slideshow, created on first getInstance call.
 * getSlideshow returns null for ids never put.
 */
package nl.dordator.android.nu.domain;

import java.util.HashMap;
import java.util.Map;

public class Slideshows {

	private static Slideshows instance;
	
	private Map<Integer, Slideshow> slideshows = new HashMap<Integer, Slideshow>();
	
	private Slideshows() {
		
	}
	
	public static Slideshows getInstance() {
		
		if(instance == null) {
			instance = new Slideshows();
		}
		
		return instance;
	}

	public Map<Integer, Slideshow> getSlideshows() {
		return slideshows;
	}
	
	/**
	 * Replaces the map itself, so entries of the previous map are no longer reachable through this
	 * instance.
	 */
	public void setSlideshows(Map<Integer, Slideshow> slideshows) {
		this.slideshows = slideshows;
	}
	
	public Slideshow getSlideshow(int slideshowID) {
		return this.slideshows.get(slideshowID);
	}
	
	public void putSlideshow(int slideshowID, Slideshow slideshow) {
		this.slideshows.put(slideshowID, slideshow);
	}
}
