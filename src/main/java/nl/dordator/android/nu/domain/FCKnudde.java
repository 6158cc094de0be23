/*
 * Lazily created singleton holding the current comic list; setComics stores the list reference it
 * is given, and getComics returns that same reference.
 */
package nl.dordator.android.nu.domain;

import java.util.List;

/**
 * Process-wide holder of the comic strips, filled by FCKnuddeParser. The list is null until the
 * first load.
 */
public class FCKnudde {

	private static FCKnudde instance;

	private List<Comic> comics;

	private FCKnudde() {

	}

	public static FCKnudde getInstance() {

		if(instance == null) {
			instance = new FCKnudde();
		}

		return instance;
	}

	public List<Comic> getComics() {
		return comics;
	}

	public void setComics(List<Comic> comics) {
		this.comics = comics;
	}
}
