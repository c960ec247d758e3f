/*
 * Kotlin Function0 returning the application's refreshTask; the type tag is stored but does not
 * affect the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import org.quarerix.app.QuarerixApplication;

/** Tag 11: supplies the application's tick runner, its refresh task. */
public final class AppValueSupplier implements Function0<Runnable> {
    public final int type;
    public final QuarerixApplication app;

    public AppValueSupplier(int i, QuarerixApplication app) {
        this.type = i;
        this.app = app;
    }

    @Override
    public final Runnable invoke() {
        // The field is read on each invoke, so a later change to refreshTask is what callers get.
        return app.refreshTask;
    }
}
