/*
 * Shared holder of competition names, images and Competition objects. getInstance creates it once,
 * while getNewInstance replaces it with an empty instance for later callers.
 */
package nl.dordator.android.nu.domain;

import java.util.ArrayList;
import java.util.List;

public class Football {

	private static Football instance;
	
	public String[] competitionNames;
	public String[] competitionImages;
	public List<Competition> competitions = new ArrayList<Competition>();
	
	private Football() {
		
	}
	
	public static Football getInstance() {
		
		if(instance == null) {
			instance = new Football();
		}
		
		return instance;
	}
	
	public static Football getNewInstance() {
		
		instance = new Football();
		return instance;
	}
}
