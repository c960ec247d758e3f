/*
 * Callable whose kind field picks one of four tasks on its two stored objects. Kinds 0 and 1 ask a
 * holder's initialized service for an app instance id. Kind 2 returns an app details id only when
 * analytics storage consent is granted. Any other kind, including the 3 set by the snapshot
 * constructor, pushes a snapshot update and returns null. Each constructor decides which object
 * goes in first and which in second, and call casts them back according to kind.
 */
package unnamed;

import android.net.Uri;

import j$.util.Objects;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.logging.Level;

public final class ResultCallable implements Callable
{
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * Puts the holder in second and app in first. For the casts in call to hold, mode must be 0
     * with a String app or 1 with an AppContext.
     */
    public ResultCallable(ServiceHolder holder, Object app, int mode)
    {
        kind = mode;
        first = app;
        second = holder;
    }

    public Object call()
    {
        String id = null;
        ServiceHolder holder;
        AppContext app;
        switch (kind)
        {
            case 0:
                holder = (ServiceHolder)second;
                holder.service.checkInitialized();
                MeasurementClient measurementclient = holder.service.client;
                MeasurementService.checkNotNull(measurementclient);
                return measurementclient.getAppInstanceId((String)first);

            case 1:
                holder = (ServiceHolder)second;
                holder.service.checkInitialized();
                app = (AppContext)first;
                return new ResultValue(holder.service.fetchAppInstanceId(app.appId));

            case 2:
                app = (AppContext)first;
                String appId = app.appId;
                StringUtils2.requireNonEmpty(appId);
                MeasurementService measurementservice = (MeasurementService)second;
                // Both the stored consent state for the app and the app's own consent settings
                // must grant analytics storage; otherwise a warning is logged and null is
                // returned.
                if (measurementservice.getConsentState(appId).isGranted(ConsentType.ANALYTICS_STORAGE) && CharValueFactory.of(app.consentSettings, 100).isGranted(ConsentType.ANALYTICS_STORAGE))
                {
                    id = measurementservice.getAppDetails(app).getId();
                }
                else
                {
                    measurementservice.getLogger().warnings.log("Analytics storage consent denied. Returning null app instance id");
                }
                return id;
        }

        SnapshotUpdate snapshotupdate = (SnapshotUpdate)first;
        Snapshot snapshot = (Snapshot)second;
        SnapshotOwner snapshotowner = snapshotupdate.owner;
        RequestTask requesttask = new RequestTask(16);

        try {
            SnapshotClient snapshotclient = (SnapshotClient)snapshotowner.clientProvider.get();
            Uri uri = snapshotupdate.uri;
            // The update request carries the plain request as its only dependency. An IOException
            // or RuntimeException is logged with the flags and swallowed, so this path always
            // returns null.
            RequestTask updatetask = new RequestTask(17, snapshot);
            updatetask.dependencies = new RequestTask[] {requesttask};
            Void result = (Void)snapshotclient.execute(uri, updatetask);
        }
        catch (IOException | RuntimeException e) {
            JsonStrings.log(Level.WARNING, snapshotowner.getName(), e, "Failed to update snapshot for %s flags may be stale.", snapshotupdate.flags);
        }

        return null;
    }

    public ResultCallable(SnapshotUpdate snapshotupdate, Snapshot snapshot)
    {
        super();
        kind = 3;
        first = snapshotupdate;
        second = snapshot;
    }

    public ResultCallable(MeasurementService measurementservice, AppContext app)
    {
        super();
        kind = 2;
        first = app;
        Objects.requireNonNull(measurementservice);
        second = measurementservice;
    }
}
