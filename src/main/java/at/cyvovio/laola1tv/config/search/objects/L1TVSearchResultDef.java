/*
 * One search result read from the search API's XML: the page id, title, picture URL and text.
 */
package at.cyvovio.laola1tv.config.search.objects;

public class L1TVSearchResultDef {

    private String id;
    private String title;
    private String pic;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
