/*
 * Keeps one shared front page: the summary data and a flat list of articles, from which
 * getSections cuts five sections of five articles each. The list is set whole and read by
 * position, so its order decides which article lands in which section.
 */
package nl.dordator.android.nu.domain;

import java.util.ArrayList;
import java.util.List;

public class Frontpage {

    private static Frontpage instance;

    private USPData uspData;
    private List<Article> articles;

    private Frontpage() {

    }

    public static Frontpage getInstance() {

        if (instance == null) {
            instance = new Frontpage();
        }

        return instance;
    }

    public USPData getUspData() {
        return uspData;
    }

    public void setUspData(USPData uspData) {
        this.uspData = uspData;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    /**
     * Sections come back in the fixed order Algemeen, Economie, Sport, Tech, Overig.
     */
    public List<List<Article>> getSections() {
        List<List<Article>> sections = new ArrayList<List<Article>>();
        sections.add(getSection("Algemeen"));
        sections.add(getSection("Economie"));
        sections.add(getSection("Sport"));
        sections.add(getSection("Tech"));
        sections.add(getSection("Overig"));

        return sections;
    }

    /**
     * The name picks a start index: Algemeen 0, Economie 5, Sport 10, Tech 15, Overig 20, any
     * other name 0; Tech thus takes articles 15 to 19. The list must hold at least start plus five
     * articles or get throws IndexOutOfBoundsException; a null list gives an empty section.
     */
    private List<Article> getSection(String section) {
        List<Article> articles = new ArrayList<Article>();
        int start = 0;
        // let's find the start index in the articles list
        if(section.equals("Algemeen")) {
            start = 0;
        }
        if(section.equals("Economie")) {
            start = 5;
        }
        if(section.equals("Sport")) {
            start = 10;
        }
        if(section.equals("Tech")) {
            start = 15;
        }
        if(section.equals("Overig")) {
            start = 20;
        }

        for(int i = start; i<(start+5); i++) {
            if(this.articles != null) {
                articles.add(this.articles.get(i));
            }
        }
        return articles;
    }

}
