/*
 * An entry-set view of an immutable map. Size comes from the stored count. Iteration and array
 * copying go through an entry list that is built once and cached in asListCache, and membership is
 * checked by looking the key up in the map.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends AbstractImmutableSet {
   public final transient ImmutableMapImpl map;
   public final transient Object[] elements;
   public final transient int count;

   public ImmutableEntrySet(ImmutableMapImpl map, Object[] entries, int count) {
      super(1);
      this.map = map;
      this.elements = entries;
      this.count = count;
   }

   public final ImmutableListImpl createAsList() {
      return new EntryAsList(this);
   }

   @Override
   public final int copyIntoArray(Object[] dst) {
      ImmutableListImpl list = this.asListCache;
      // The list is built on first use, and iterator then reuses the same cached list.
      if (list == null) {
         list = this.createAsList();
         this.asListCache = list;
      }
      return list.copyIntoArray(dst);
   }

   @Override
   public final Iterator iterator() {
      ImmutableListImpl list = this.asListCache;
      if (list == null) {
         list = this.createAsList();
         this.asListCache = list;
      }
      return list.listIterator(0);
   }

   @Override
   public final int size() {
      return this.count;
   }

   /**
    * An entry matches only when its value is non-null and equals the map's value for its key.
    * Entries with null values therefore never match, and neither do non-entry objects.
    */
   @Override
   public final boolean contains(Object target) {
      if (target instanceof Map.Entry) {
         Map.Entry entry = (Map.Entry)target;
         Object key = entry.getKey();
         Object value = entry.getValue();
         if (value != null && value.equals(this.map.get(key))) {
            return true;
         }
      }

      return false;
   }
}
