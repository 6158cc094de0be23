/*
 * Pair of a title and an article list fixed at construction; the list is stored as given, so later
 * changes to it show through getArticles.
 */
package nl.dordator.android.nu.domain;

import java.util.List;

/**
 * A named list of articles, kept in Sections.
 */
public class Section {

	private String title;
	private List<Article> articles;

	public Section(String title, List<Article> articles) {
		this.title = title;
		this.articles = articles;
	}

	public String getTitle() {
		return title;
	}

	public List<Article> getArticles() {
		return articles;
	}
}
