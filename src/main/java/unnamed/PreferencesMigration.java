/*
 * Copies values from a SharedPreferences-backed source into a preferences Result, as a suspend
 * block that invoke creates fresh for each call. Keys already present in the existing Result keep
 * their values, the source can be narrowed with keysFilter, and only boolean, float, int, long,
 * string and set values are copied. The intermediate copy is built with its flag false, and the
 * returned Result carries the merged map with the flag true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PreferencesMigration extends SuspendBase implements ExecutionContext {
    public PreferencesSource currentPrefs;
    public Result prefs;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Each call gets a new instance bound to the given continuation, so both fields hold
        // per-call inputs.
        PreferencesMigration preferencesMigration = new PreferencesMigration(3, (Continuation) obj3);
        preferencesMigration.currentPrefs = (PreferencesSource) obj;
        preferencesMigration.prefs = (Result) obj2;
        return preferencesMigration.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultHelper.throwOnFailure(obj);
        PreferencesSource prefsSource = this.currentPrefs;
        Result prefs = this.prefs;
        // Names of keys already in prefs; these take priority over stored values.
        Iterable iterableKeySet = prefs.toMap().keySet();
        ArrayList arrayList = new ArrayList(CollectionSizes.sizeOrDefault(iterableKeySet));
        Iterator it = iterableKeySet.iterator();
        while (it.hasNext()) {
            arrayList.add(((ChannelHolder) it.next()).key);
        }
        Map<String, ?> all = prefsSource.sharedPreferences.getAll();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator it2 = all.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it2.next();
            String str = (String) entry.getKey();
            Set set = prefsSource.keysFilter;
            // Without a key filter every stored preference is migrated
            if (set != null ? set.contains(str) : true) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        LinkedHashMap linkedHashMap2 = new LinkedHashMap(MapSizes.mapCapacity(linkedHashMap.size()));
        for (Map.Entry entry2 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            Object value = entry2.getValue();
            if (value instanceof Set) {
                value = CollectionUtils.toSet((Iterable) value);
            }
            linkedHashMap2.put(entry2.getKey(), value);
        }
        LinkedHashMap linkedHashMap3 = new LinkedHashMap();
        for (Map.Entry entry3 : (Set<Map.Entry>) linkedHashMap2.entrySet()) {
            // For example, stored {a:1, b:true} with prefs already holding a leaves only b to
            // copy, and a keeps its prefs value.
            if (!arrayList.contains((String) entry3.getKey())) {
                linkedHashMap3.put(entry3.getKey(), entry3.getValue());
            }
        }
        // A mutable copy of the existing map receives the new entries; values of any other type
        // fall through the chain below and are skipped.
        Result result = new Result(new LinkedHashMap(prefs.toMap()), false);
        for (Map.Entry entry4 : (Set<Map.Entry>) linkedHashMap3.entrySet()) {
            String str2 = (String) entry4.getKey();
            Object value2 = entry4.getValue();
            if (value2 instanceof Boolean) {
                result.put(new ChannelHolder(str2), value2);
            } else if (value2 instanceof Float) {
                result.put(new ChannelHolder(str2), value2);
            } else if (value2 instanceof Integer) {
                result.put(new ChannelHolder(str2), value2);
            } else if (value2 instanceof Long) {
                result.put(new ChannelHolder(str2), value2);
            } else if (value2 instanceof String) {
                result.put(new ChannelHolder(str2), value2);
            } else if (value2 instanceof Set) {
                result.put(new ChannelHolder(str2), (Set) value2);
            }
        }
        return new Result(new LinkedHashMap(result.toMap()), true);
    }

    public PreferencesMigration(int i, Continuation continuation) {
        super(i, continuation);
    }
}
