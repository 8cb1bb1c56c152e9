package unnamed;

/**
 * type is 1 for the header item, 2 for the bottom item and 0 for an app.
 */
public class RecommendApp {
    public int type;
    public String packageName;
    public String iconUrl;
    public String title;
}
