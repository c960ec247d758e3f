/*
 * Defines two boolean measurement flags that are built once, when the class loads, from the shared
 * flag factory. The first defaults to true and the second to false.
 */
package unnamed;

public final class MeasurementFlags {
    public static final BooleanFlag setDefaultEventParamsAppUpdate;
    public static final BooleanFlag setDefaultEventParamsServiceOrdering;

    static {
        FlagFactory factory = FlagRegistry.factory;
        setDefaultEventParamsAppUpdate = factory.create("measurement.set_default_event_parameters.fix_app_update_logging", true);
        setDefaultEventParamsServiceOrdering = factory.create("measurement.set_default_event_parameters.fix_service_request_ordering", false);
    }
}
