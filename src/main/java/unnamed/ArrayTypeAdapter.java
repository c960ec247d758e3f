/*
 * Converts Java arrays to and from JSON arrays, handing each element to a wrapper built for the
 * component type. Reading collects elements into a list first because the length is unknown until
 * the closing bracket.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class ArrayTypeAdapter extends TypeAdapter {
   public static final ArrayTypeAdapterFactory FACTORY = new ArrayTypeAdapterFactory();
   public final Class componentType;
   public final TypeAdapterRuntimeTypeWrapper elementAdapter;

   public ArrayTypeAdapter(Gson gson, TypeAdapter adapter, Class componentType) {
      super();
      this.elementAdapter = new TypeAdapterRuntimeTypeWrapper(gson, adapter, componentType);
      this.componentType = componentType;
   }

   @Override
   public Object read(JsonReader reader) {
      // 9 is the boxed token id for a JSON null
      if (reader.peek() == 9) {
         reader.nextNull();
         return null;
      } else {
         ArrayList list = new ArrayList();
         reader.beginArray();

         while(reader.hasNext()) {
            list.add(this.elementAdapter.delegate.read(reader));
         }

         reader.endArray();
         int size = list.size();
         // Primitive arrays cannot be cast to Object[], so each boxed element is unboxed into
         // place through reflection.
         if (this.componentType.isPrimitive()) {
            Object array = Array.newInstance(this.componentType, size);

            for(int i = 0; i < size; ++i) {
               Array.set(array, i, list.get(i));
            }

            return array;
         } else {
            // toArray fills an array of the exact component type, so an empty JSON array yields a
            // zero-length typed array.
            return list.toArray((Object[])Array.newInstance(this.componentType, size));
         }
      }
   }

   @Override
   public void write(JsonWriter writer, Object value) {
      if (value == null) {
         writer.nullValue();
      } else {
         writer.beginArray();
         // Array.getLength accepts both primitive and object arrays, which is why value stays
         // typed as Object.
         int length = Array.getLength(value);

         for(int i = 0; i < length; ++i) {
            this.elementAdapter.write(writer, Array.get(value, i));
         }

         writer.endArray();
      }
   }
}
