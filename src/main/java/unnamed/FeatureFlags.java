/*
 * Holds one static boolean setting, fetched from FlagProvider at class initialization, defaulting
 * to false.
 */
package unnamed;

public final class FeatureFlags {
    public static final BooleanSetting featureFlag = FlagProvider.instance.getBoolean("45759152", false);
}
