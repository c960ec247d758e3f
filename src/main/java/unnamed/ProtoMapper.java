/*
 * Function object whose behaviour is chosen by a type code fixed at construction, with one shared
 * instance per code. Type 0 reads a string for the measurement package from a context and caches
 * it for the process. Type 1 returns an empty string. Type 2 converts a flag bundle into a flag
 * snapshot message. Any other type turns an API status exception with code 29514 into a
 * timestamped status response and throws every other exception.
 */
package unnamed;

import android.content.Context;

public final class ProtoMapper implements ObjectFunction {

  public final int type;

  public ProtoMapper(int type) {
    this.type = type;
  }

  @Override
  public final Object apply(Object o) {
    switch (type) {
      case 0:
        {
          Context context = (Context) o;
          // Resolved once and cached with double-checked locking.
          String value = MeasurementPackageCache.value;
          // The first non-null value is returned for all later calls, whatever context is passed.
          // A null result is not cached, so the next call reads again.
          if (value == null) {
            synchronized (MeasurementPackageCache.class) {
              value = MeasurementPackageCache.value;
              if (value == null) {
                value = PackageHelper.readString(context, "com.google.android.gms.measurement");
                MeasurementPackageCache.value = value;
              }
            }
          }
          return value;
        }
      case 1:
        {
          Context context = (Context) o;
          FlagHolder holder = FlagHolders.holder;
          return "";
        }
      case 2:
        {
          FlagBundle bundle = (FlagBundle) o;
          MessageBuilder snapshotBuilder = FlagSnapshot.newBuilder();
          FlagSnapshot snapshot;
          // A null bundle yields an empty snapshot rather than an error.
          if (bundle == null) {
            snapshot = (FlagSnapshot) snapshotBuilder.build();
          } else {
            for (FlagEntry entry : bundle.getFlags()) {
              MessageBuilder valueBuilder = ValueMessage.newBuilder();
              String name = entry.getName();
              valueBuilder.copyOnWrite();
              ((ValueMessage) valueBuilder.instance).setName(name);
              int valueType = entry.getValueType();
              // A value type of 0 fails with a NullPointerException. Types 1 to 5 map to long,
              // boolean, double, string and bytes; for example, type 3 reaches case 2 and sets a
              // double.
              if (valueType == 0) {
                throw null;
              }
              switch (valueType - 1) {
                case 0:
                  long v = entry.getLongValue();
                  valueBuilder.copyOnWrite();
                  ((ValueMessage) valueBuilder.instance).setLongValue(v);
                  break;
                case 1:
                  boolean w = entry.getBooleanValue();
                  valueBuilder.copyOnWrite();
                  ((ValueMessage) valueBuilder.instance).setBooleanValue(w);
                  break;
                case 2:
                  double x = entry.getDoubleValue();
                  valueBuilder.copyOnWrite();
                  ((ValueMessage) valueBuilder.instance).setDoubleValue(x);
                  break;
                case 3:
                  String y = entry.getStringValue();
                  valueBuilder.copyOnWrite();
                  ((ValueMessage) valueBuilder.instance).setStringValue(y);
                  break;
                case 4:
                  ByteData bytes = entry.getBytesValue();
                  valueBuilder.copyOnWrite();
                  ((ValueMessage) valueBuilder.instance).setBytesValue(bytes);
                  break;
                default:
                  // An unknown type makes the whole mapping return null, discarding the entries
                  // already built.
                  Logger2.log("No known flag type");
                  return null;
              }
              ValueMessage value = (ValueMessage) valueBuilder.build();
              snapshotBuilder.copyOnWrite();
              ((FlagSnapshot) snapshotBuilder.instance).addValue(value);
            }
            // Token, server token and version are always set; the payload is set only when the
            // bundle reports one.
            String token = bundle.getToken();
            snapshotBuilder.copyOnWrite();
            ((FlagSnapshot) snapshotBuilder.instance).setToken(token);
            String serverToken = bundle.getServerToken();
            snapshotBuilder.copyOnWrite();
            ((FlagSnapshot) snapshotBuilder.instance).setServerToken(serverToken);
            long version = bundle.getVersion();
            snapshotBuilder.copyOnWrite();
            ((FlagSnapshot) snapshotBuilder.instance).setVersion(version);
            if (bundle.hasPayload()) {
              ByteData payload = bundle.getPayload();
              snapshotBuilder.copyOnWrite();
              ((FlagSnapshot) snapshotBuilder.instance).setPayload(payload);
            }
            snapshot = (FlagSnapshot) snapshotBuilder.build();
          }
          return snapshot;
        }
      default:
        {
          ApiStatusException exception = (ApiStatusException) o;
          // Only this status code is converted. The response holds one status entry stamped with
          // the current wall-clock time in milliseconds.
          if (exception.statusCode == 29514) {
            MessageBuilder responseBuilder = StatusResponse.newBuilder();
            MessageBuilder entryBuilder = StatusEntry.newBuilder();
            long currentTimeMillis = System.currentTimeMillis();
            entryBuilder.copyOnWrite();
            ((StatusEntry) entryBuilder.instance).setTimestampMillis(currentTimeMillis);
            responseBuilder.copyOnWrite();
            ((StatusResponse) responseBuilder.instance).setStatus((StatusEntry) entryBuilder.build());
            return (StatusResponse) responseBuilder.build();
          }
          throw exception;
        }
    }
  }

  public static final ProtoMapper PACKAGE_NAME_MAPPER = new ProtoMapper(0);

  public static final ProtoMapper EMPTY_STRING_MAPPER = new ProtoMapper(1);

  public static final ProtoMapper BUNDLE_TO_PROTO_MAPPER = new ProtoMapper(2);

  /**
   * Type 3 has no case of its own, so it reaches the default branch, which handles status
   * exceptions.
   */
  public static final ProtoMapper FLAG_REQUEST_MAPPER = new ProtoMapper(3);
}
