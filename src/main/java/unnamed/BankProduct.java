package unnamed;

/** A bank product from the products JSON ({"name": ..., "url": ...}), read by Gson. */
public class BankProduct {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
