/*
 * Holds an optional integer version and a long timestamp, each with a presence bit. A shared
 * default instance is created and registered under the class in the static block before any other
 * use. invokeMethod hands out that instance, a builder and a lazily created parser through a
 * numeric dispatch.
 */
package unnamed;

public final class PageSettings extends ServiceHost {
  private static volatile Parser parser;
  private static final PageSettings DEFAULT_INSTANCE;

  /**
   * Bit 1 marks version as set and bit 2 marks timestamp as set, so a field explicitly set to 0
   * still reads as present.
   */
  private int presenceBits;
  private int version;

  private long timestamp;

  static {
    PageSettings instance = new PageSettings();
    DEFAULT_INSTANCE = instance;
    register(PageSettings.class, instance);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.newBuilderForType();
  }

  @Override
  public final Object invokeMethod(int methodToInvoke) {
    // Codes are shifted down by one. Code 1 returns the byte 1, codes 3 to 7 reach the cases
    // below, and any other code throws a NullPointerException.
    switch (methodToInvoke - 1) {
      case 0:
        return (byte) 1;

      case 2:
        Object[] args = new Object[] {"", "", ""};
        PageSettings instance = DEFAULT_INSTANCE;
        return new RawInfo(instance, "", args);

      case 3:
        return new PageSettings();

      case 4:
        return new Builder(DEFAULT_INSTANCE);

      case 5:
        return DEFAULT_INSTANCE;

      case 6:
        // The volatile field is read outside the lock and again inside it, so only one
        // DefaultParser is created under concurrent calls.
        Parser localParser = parser;
        if (localParser == null) {
          synchronized (PageSettings.class) {
            localParser = parser;
            if (localParser == null) {
              localParser = new DefaultParser(DEFAULT_INSTANCE);
              parser = localParser;
            }
          }
        }
        return localParser;

      default:
        throw null;
    }
  }

  public boolean hasVersion() {
    return (presenceBits & 1) != 0;
  }

  public int getVersion() {
    return version;
  }

  public boolean hasTimestamp() {
    return (presenceBits & 2) != 0;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setVersion(int value) {
    presenceBits |= 1;
    version = value;
  }

  public void setTimestamp(long value) {
    presenceBits |= 2;
    timestamp = value;
  }
}
