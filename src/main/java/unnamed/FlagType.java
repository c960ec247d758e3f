/*
 * The int type selects what getFlagValue returns, and the other methods behave the same for every
 * instance. The shared constants carry types 8 to 29. getFlagValue maps types 10 to 28 to one
 * named flag each, read with a default value from a flag factory, and sends 29 and any other type
 * to the default branch. The remaining methods adapt ByteBuffer sources for media readers, build a
 * stream loader and an analytics component from a context, report wall-clock time, and leave the
 * player and video callbacks empty.
 */
package unnamed;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class FlagType implements VideoSizeListener, StreamLoaderFactory, ExtractorSource, RetrieverSource, TimeSource, ComponentProvider, Validator, PlaybackLifecycle {
    /**
     * TYPE_8 and TYPE_9 have no case of their own in getFlagValue, so they get the same flag as
     * TYPE_29 from the default branch.
     */
    public static final FlagType TYPE_8 = new FlagType(8);
    public static final FlagType TYPE_9 = new FlagType(9);
    public static final FlagType TYPE_10 = new FlagType(10);
    public static final FlagType TYPE_11 = new FlagType(11);
    public static final FlagType TYPE_12 = new FlagType(12);
    public static final FlagType TYPE_13 = new FlagType(13);
    public static final FlagType TYPE_14 = new FlagType(14);
    public static final FlagType TYPE_15 = new FlagType(15);
    public static final FlagType TYPE_16 = new FlagType(16);
    public static final FlagType TYPE_17 = new FlagType(17);
    public static final FlagType TYPE_18 = new FlagType(18);
    public static final FlagType TYPE_19 = new FlagType(19);
    public static final FlagType TYPE_20 = new FlagType(20);
    public static final FlagType TYPE_21 = new FlagType(21);
    public static final FlagType TYPE_22 = new FlagType(22);
    public static final FlagType TYPE_23 = new FlagType(23);
    public static final FlagType TYPE_24 = new FlagType(24);
    public static final FlagType TYPE_25 = new FlagType(25);
    public static final FlagType TYPE_26 = new FlagType(26);
    public static final FlagType TYPE_27 = new FlagType(27);
    public static final FlagType TYPE_28 = new FlagType(28);
    public static final FlagType TYPE_29 = new FlagType(29);
    public final int type;

    public FlagType(int i) {
        this.type = i;
    }

    // Returns the list stored at the given offset, replacing it with a mutable copy first if needed.
    public static final PlayerCallback ensureMutableList(long offset, Object target) {
        // Reads the object field at the raw offset inside target, so the offset must belong to a
        // field of target's class that holds a list.
        PlayerCallback playerCallback = (PlayerCallback) UnsafeAccess.getObject(offset, target);
        // An already mutable list is returned as is, so repeated calls do not copy again.
        if (((BaseProtoList) playerCallback).mutable) {
            return playerCallback;
        }
        int size = playerCallback.size();
        // Capacity doubles the current size, with 10 for an empty list: size 0 gives 10, and size
        // 4 gives 8.
        PlayerCallback copy = playerCallback.withCapacity(size == 0 ? 10 : size + size);
        // Storing the copy back into the field means later calls find it mutable and skip the
        // copy.
        UnsafeAccess.putObject(offset, target, copy);
        return copy;
    }

    @Override
    public Object getComponent(ComponentContext componentContext) {
        // Building the component is handed entirely to the analytics registrar.
        return AnalyticsConnectorRegistrar.zza(componentContext);
    }

    @Override
    public Object getFlagValue() {
        // Each case fetches the holder's supplier before reading from the factory and discards
        // that result, then reads the flag by name with its default value.
        switch (this.type) {
            case 10: {
                ServiceFlags serviceFlags = (ServiceFlags) ServiceFlagsHolder.INSTANCE.supplier.value;
                boolean booleanValue = (Boolean) ServiceFlags.flag.get();
                // Allocates a new Boolean each call instead of using a cached instance.
                return new Boolean(booleanValue);
            }
            case 11: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                // String flags default to an empty string, except the URL scheme flag, which
                // defaults to "https".
                return (String) ConfigFlags.factory.createString("measurement.edpb.events_cached_in_no_data_mode", "", 14).get();
            }
            case 12: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                // The flag is read as a Long and narrowed to int, so a stored value outside the
                // int range would wrap. The default 1000 stays 1000.
                return Integer.valueOf((int) ((Long) ConfigFlags.factory.createLong("measurement.upload.max_error_events_per_day", 1000L, 69).get()).longValue());
            }
            case 13: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return Integer.valueOf((int) ((Long) ConfigFlags.factory.createLong("measurement.store.max_stored_events_per_app", 100000L, 20).get()).longValue());
            }
            case 14: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (String) ConfigFlags.factory.createString("measurement.sgtm.upload.backoff_http_codes", "", 45).get();
            }
            case 15: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (Long) ConfigFlags.factory.createLong("measurement.sgtm.batch.retry_interval", 1800000L, 41).get();
            }
            case 16: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return Integer.valueOf((int) ((Long) ConfigFlags.factory.createLong("measurement.sgtm.upload.batches_retrieval_limit", 5L, 46).get()).longValue());
            }
            case 17: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (Long) ConfigFlags.factory.createLong("measurement.sgtm.batch.long_queuing_threshold", 240000L, 40).get();
            }
            case 18: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (Long) ConfigFlags.factory.createLong("measurement.upload.interval", 3600000L, 65).get();
            }
            case 19: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (Long) ConfigFlags.factory.createLong("measurement.alarm_manager.minimum_interval", 60000L, 27).get();
            }
            case 20: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (String) ConfigFlags.factory.createString("measurement.config.url_scheme", "https", 8).get();
            }
            case 21: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (Long) ConfigFlags.factory.createLong("measurement.upload.google_signal_max_queue_time", 605000L, 15).get();
            }
            case 22: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (Long) ConfigFlags.factory.createLong("measurement.service_client.reconnect_millis", 1000L, 38).get();
            }
            case 23: {
                List flags = FlagRegistry.flags;
                // Unlike the other cases, this one goes through the test holder and the test
                // factory and uses -1 as its default.
                TestFlagsHolder.supplier.get();
                return (Long) TestFlags.factory.createLong("measurement.test.long_flag", -1L, 4).get();
            }
            case 24: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return Integer.valueOf((int) ((Long) ConfigFlags.factory.createLong("measurement.experiment.max_ids", 50L, 21).get()).longValue());
            }
            case 25: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (Long) ConfigFlags.factory.createLong("measurement.sdk.attribution.cache.ttl", 604800000L, 61).get();
            }
            case 26: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return Integer.valueOf((int) ((Long) ConfigFlags.factory.createLong("measurement.dma_consent.max_daily_dcu_realtime_events", 1L, 18).get()).longValue());
            }
            case 27: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (Long) ConfigFlags.factory.createLong("measurement.session.engagement_interval", 3600000L, 12).get();
            }
            case 28: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                return (String) ConfigFlags.factory.createString("measurement.rb.attribution.query_parameters_to_remove", "", 59).get();
            }
            default: {
                List flags = FlagRegistry.flags;
                ConfigFlagsHolder.supplier.get();
                // Type 29, and any type without its own case, reads this flag and narrows it from
                // its default of 90 to an int.
                return Integer.valueOf((int) ((Long) ConfigFlags.factory.createLong("measurement.rb.attribution.client.min_time_after_boot_seconds", 90L, 55).get()).longValue());
            }
        }
    }

    @Override
    public String getUserProperty(String str, String str2) {
        // Returns null for every pair of arguments.
        return null;
    }

    @Override
    public void setDataSourceFromBuffer(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        // obj must be a ByteBuffer, or the cast throws ClassCastException before the retriever is
        // touched.
        mediaMetadataRetriever.setDataSource(new ByteBufferDataSource((ByteBuffer) obj));
    }

    @Override
    public StreamLoader createStreamLoader(ComponentContext componentContext) {
        // Asks the context for the loader that turns a SourceModel into an InputStream and wraps
        // it with the mode value 1.
        return new InputStreamLoader(componentContext.getLoader(SourceModel.class, InputStream.class), 1);
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object obj) throws IOException {
        // Same ByteBuffer adaptation as for the retriever; the cast fails on any other type, and
        // setDataSource can throw IOException.
        mediaExtractor.setDataSource(new ByteBufferDataSource((ByteBuffer) obj));
    }

    @Override
    public long now() {
        // Wall-clock time, which can jump if the system clock is changed.
        return System.currentTimeMillis();
    }

    /**
     * Video size events are ignored; the lifecycle callbacks below are empty as well.
     */
    @Override
    public void onEvent(VideoSize videoSize) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
