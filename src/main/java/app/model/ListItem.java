/*
 * Holds one article's title and content, both public and mutable.
 */
package app.model;

public class ListItem {
    public String title, content;

    public ListItem(String title, String content) {
        this.title   = title;
        this.content = content;
    }
}
