/*
 * Holds two parallel arrays of the same size, one of values and one of ContextElement entries.
 */
package unnamed;

public final class SlotArrays {
   public final Object[] values;
   public final ContextElement[] entries;

   public SlotArrays(int size, RunContext context) {
      this.values = new Object[size];
      this.entries = new ContextElement[size];
   }
}
