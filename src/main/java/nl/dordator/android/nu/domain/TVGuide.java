/*
 * Shared holder of movie and channel lists. getInstance creates it on first use, while
 * getNewInstance swaps in an empty one, leaving earlier references with the old lists.
 */
package nl.dordator.android.nu.domain;

import java.util.ArrayList;
import java.util.List;

public class TVGuide {

	private static TVGuide instance;
	
	public List<Movie> movies = new ArrayList<Movie>();
	public List<Channel> channels = new ArrayList<Channel>();
	
	private TVGuide() {
		
	}
	
	public static TVGuide getInstance() {
		
		if(instance == null) {
			instance = new TVGuide();
		}
		
		return instance;
	}
	
	public static TVGuide getNewInstance() {
		
		instance = new TVGuide();
		return instance;
	}
}
