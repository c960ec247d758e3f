/*
 * Holds one boolean setting for a key in a SettingStore, with a fixed default and a volatile
 * current value that the generic Setting methods read and write as Boolean objects.
 */
package unnamed;

public final class BooleanSetting extends Setting {

    public final boolean defaultValue;
    public volatile boolean value;

    public BooleanSetting(String key, SettingStore store, boolean defaultValue) {
        super(key, store);
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public final Object castValue(Object value) {
        return (Boolean) value;
    }

    @Override
    public final Object parseValue(String value) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; every other string,
        // null included, yields false.
        return Boolean.parseBoolean(value);
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final void setValue(Object value) {
        this.value = (Boolean) value;
    }

}
