/*
 * Holds three boolean measurement flags for audience filter timestamps, each created once in the
 * static initializer from the shared FlagSource builder with a default of false.
 */
package unnamed;

public final class AudienceFilterFlags {
    public static final Flag refreshEventCountFiltersTimestamp;
    public static final Flag useBundleEndTimestampForNonSequenceFilters;
    public static final Flag useBundleTimestampForEventCountFilters;

    static {
        // The flags are built when the class loads, so they are set before any read of the fields.
        FlagBuilder builder = FlagSource.builder;
        refreshEventCountFiltersTimestamp = builder.create("measurement.audience.refresh_event_count_filters_timestamp", false);
        useBundleEndTimestampForNonSequenceFilters = builder.create("measurement.audience.use_bundle_end_timestamp_for_non_sequence_property_filters", false);
        useBundleTimestampForEventCountFilters = builder.create("measurement.audience.use_bundle_timestamp_for_event_count_filters", false);
    }
}
