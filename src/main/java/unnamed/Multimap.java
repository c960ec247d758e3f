/*
 * Declares a map from each key to many values, with per-key collections, map, key and value views,
 * and removal of single pairs.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface Multimap {
    Map asMap();

    void clear();

    Collection get(Object obj);

    Set keySet();

    int size();

    Collection values();

    boolean remove(Object obj, Object obj2);
}
