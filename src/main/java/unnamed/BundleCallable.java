/*
 * Wraps one bundle-handling request so it can run as a Callable. call readies the service's engine
 * and returns what handleBundle produces for the stored params and event. The kind field picks
 * between two branches that run identical steps, so kind does not change the result.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class BundleCallable implements Callable {
    public final MeasurementServiceImpl service;
    public final AppMetadata event;
    public final Bundle params;

    public final int kind;

    public BundleCallable(
            final MeasurementServiceImpl service,
            final AppMetadata event,
            final Bundle bundle,
            final int kind
    ) {
        super();

        this.kind = kind;
        this.event = event;
        this.params = bundle;
        this.service = service;

    } // fin

    @Override
    public final Object call() {
        MeasurementServiceImpl serviceImpl;

        switch (this.kind) {
            case 0: {
                serviceImpl = this.service;

                // ensureReady runs before handleBundle in both branches, so the bundle is handled
                // by an engine that has been readied.
                serviceImpl.engine.ensureReady();

                return serviceImpl.engine.handleBundle(
                        this.params,
                        this.event
                );
            } // fin variante 1

            default: {
                serviceImpl = this.service;

                serviceImpl.engine.ensureReady();

                return serviceImpl.engine.handleBundle(
                        this.params,
                        this.event
                );
            } // fin variante 2

        } // fin modos

    } // fin

} // fin
