package unnamed;

/** AdBannerView's two banner sizes; the ordinal picks the config's HTML. */
public enum AdSlot {
    B320X50,
    B300X250
}
