package unnamed;

/** Set while a ConfigFetcher runs, so AdBannerView starts no second refresh. */
public final class RemoteConfigSync {
    public static volatile boolean fetching;
}
