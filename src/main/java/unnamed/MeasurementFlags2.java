/*
 * Declares one boolean measurement flag under this key, defaulting to false.
 */
package unnamed;

public final class MeasurementFlags2 {

    public static final BooleanSetting DISABLE_FIREBASE_INSTANCE_ID = FlagRegistry.MEASUREMENT.booleanFlag("measurement.integration.disable_firebase_instance_id", false);
}
