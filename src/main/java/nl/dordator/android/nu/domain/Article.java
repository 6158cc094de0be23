/*
 * Holds one news article's fields and derives from them what is shown and shared: whether it has a
 * video or slideshow, which thumbnail URL suits the screen density, and the text for sharing it.
 * Plain getters and setters carry the data. getImageUrl reads the display through an Activity.
 * getTwitterMessage shortens the article URL through URLShortner before adding tags.
 */
package nl.dordator.android.nu.domain;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Date;
import java.util.List;

import nl.dordator.android.nu.URLShortner;

public class Article {

    public static final int MADS_ITEM = -100001;
    public static final int ACHMEA_ITEM = -100002;

    private int id;
    private int position;
    private String title;
    private String url;
    private Date created;
    private Date updated;
    private String excerpt;
    private String body;
    private String referenceSection;
    private List<String> tags;

    private int slideshowID;
    private String imageUrl64;
    private String imageUrl93;
    private String imageUrl128;
    private String imageUrl186;
    private String videoURL;

    public Article() {

    }

    public Article(int id) {
        super();
        this.id = id;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getReferenceSection() {
        return referenceSection;
    }

    public void setReferenceSection(String referenceSection) {
        this.referenceSection = referenceSection;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getSlideshowID() {
        return slideshowID;
    }

    public void setSlideshowID(int slideshowID) {
        this.slideshowID = slideshowID;
    }

    public String getImageUrl64() {
        return imageUrl64;
    }

    public void setImageUrl64(String imageUrl64) {
        this.imageUrl64 = imageUrl64;
    }

    public String getImageUrl93() {
        return imageUrl93;
    }

    public void setImageUrl93(String imageUrl93) {
        this.imageUrl93 = imageUrl93;
    }

    public String getImageUrl128() {
        return imageUrl128;
    }

    public void setImageUrl128(String imageUrl128) {
        this.imageUrl128 = imageUrl128;
    }

    public String getImageUrl186() {
        return imageUrl186;
    }

    public void setImageUrl186(String imageUrl186) {
        this.imageUrl186 = imageUrl186;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /**
     * Only a null URL means no video.
     */
    public boolean hasVideo() {
        return this.videoURL != null;
    }

    /**
     * Ids of zero or below mean no slideshow, so the default of 0 on a new Article reads as none.
     */
    public boolean hasSlideshow() {
        return this.slideshowID > 0;
    }

    /**
     * Picks the 186 image on screens of density 1.5 or more and the 93 image otherwise; the 64 and
     * 128 URLs are never chosen here. The context must be an Activity because it is cast to one to
     * reach the window manager. Only a NumberFormatException from the SDK string is caught.
     */
    public String getImageUrl(Context context) {

        try {
            // Build.VERSION.SDK is a string, so it is parsed. Only releases after Cupcake are
            // checked for density; older ones fall through to the low-resolution image.
            if(Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {

                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) (context)).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // For example, a density of 1.5 returns imageUrl186, while 1.0 or 0.75 returns
                // imageUrl93.
                if(metrics.density >= 1.5) {
                    return this.imageUrl186;
                }
            }
        } catch(NumberFormatException e) {
            // just return low res
        }

        return this.imageUrl93;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Builds the title, a space, the shortened article URL, then each tag with a leading space:
     * title "Storm" with tags {"#a", "#b"} gives "Storm <short url> #a #b". tags must not be null,
     * and an empty array gives just the title and URL. A new URLShortner is made on every call.
     */
    public String getTwitterMessage(Context context, String[] tags) {

        // create a url shortner
        URLShortner shortner = new URLShortner(context);

        StringBuilder build = new StringBuilder();
        build.append(getTitle()); // article title
        build.append(" "); // space
        build.append(shortner.getShortUrl(getUrl())); // short url of article
        for (String tag : tags){ // loop through the tags
            build.append(" "); // space
            build.append(tag); // add tag
        }


        return build.toString();
    }

    /**
     * The title and the full, unshortened URL separated by a space; a null title or URL appears as
     * "null" through string concatenation.
     */
    public String getFacebookMessage() {

        return this.getTitle() + " " + this.getUrl();
    }

    /**
     * Returns the same title-space-URL text as getFacebookMessage.
     */
    public String getHyvesMessage() {

        return this.getTitle() + " " + this.getUrl();
    }

    public String getOtherAppsMessage() {

        return this.getTitle() + " " + this.getUrl();
    }
}
