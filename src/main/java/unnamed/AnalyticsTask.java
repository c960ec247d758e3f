/*
 * Runs one of two measurement jobs, chosen by kind, against the service's runtime field b. Kind 0
 * builds app metadata and hands a ServiceRunnable carrying the callback to the service client. Any
 * other kind reads the runtime's stored flag and sends it to the callback as a boolean.
 */
package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class AnalyticsTask implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final AppMeasurementDynamiteService service;

    public AnalyticsTask(
            final AppMeasurementDynamiteService service,
            final ResultCallback callback,
            final int kind
    ) {
        super();

        this.kind = kind;
        this.callback = callback;
        this.service = service;

    } // fin constructor

    @Override
    public final void run() {
        ServiceClient client;
        final MeasurementUtils utils;
        MeasurementRuntime runtime;
        boolean flag;
        AppMeasurementDynamiteService measurementService;
        final ResultCallback resultCallback;

        switch (this.kind) {
            case 0: {
                runtime = this.service.b;

                client = runtime.getServiceClient();

                resultCallback = this.callback;

                // Both client checks run before metadata is built and before anything is queued.
                client.checkOnWorkerThread();

                client.checkInitialized();

                final AppMetadata metadata = client.buildMetadata(false);

                // The runnable gets kind 11, the metadata and the callback, so the callback
                // travels with it and is not called here.
                client.runOrQueue(new ServiceRunnable(11, client, metadata, resultCallback));
            }
            break;

            default: {
                measurementService = this.service;

                utils = measurementService.b.utils;

                // utils must pass this check before the flag is read and sent.
                MeasurementRuntime.requireInitialized(utils);

                runtime = measurementService.b;

                // A null storedFlag counts as false, so the callback always receives a definite
                // boolean.
                flag = (runtime.storedFlag != null &&
                        runtime.storedFlag.booleanValue());

                utils.sendBoolean(
                        this.callback,
                        flag
                );
            }
            break;

        } // fin switch

    } // fin función

} // fin
