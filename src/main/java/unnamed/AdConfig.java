package unnamed;

/** The ad settings of the remote config, as AdBannerView reads them from its preferences. */
public final class AdConfig {
    public final String baseUrl;
    public final String banner320x50;
    public final String banner300x250;

    public AdConfig(String baseUrl, String banner320x50, String banner300x250) {
        this.baseUrl = baseUrl;
        this.banner320x50 = banner320x50;
        this.banner300x250 = banner300x250;
    }
}
