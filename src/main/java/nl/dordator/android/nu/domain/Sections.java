/*
 * Shared map-backed store of sections keyed by title. putSection adds or replaces the entry for a
 * title, and both getters look it up, with getArticles giving null for unknown names.
 */
package nl.dordator.android.nu.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Internal storage for the articles of the sections.
 *
 */
public class Sections {

	private static Sections instance;
	
	private Map<String,Section> sections = new HashMap<String,Section>();
	
	private Sections() {}
	
	public static Sections getInstance() {
		
		if(instance == null) {
			instance = new Sections();
		}
		
		return instance;
	}
	
	/**
	 * Wraps the list in a new Section titled the same as its key.
	 */
	public void putSection(String title , List<Article> articles) {
		sections.put(title, new Section(title, articles));
	}
	
	public void putSection(String title, Section section) {
		sections.put(title, section);
	}

	public List<Article> getArticles(String sectionName) {

        Section section = sections.get(sectionName);

        return (section != null)? section.getArticles() : null;
	}

	public Section getSection(String sectionName) {

		return sections.get(sectionName);
	}
}
