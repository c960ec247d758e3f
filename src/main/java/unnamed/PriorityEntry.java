/*
 * A comparable entry ordered first by flag 4, with entries lacking the flag first, then by
 * ascending time, and then by ascending sequence to break ties.
 */
package unnamed;

public final class PriorityEntry extends FlaggedItem implements Comparable {
   public long sequence;

   public PriorityEntry(int id) {
      super(id);
   }

   @Override
   public final int compareTo(Object other) {
      PriorityEntry entry = (PriorityEntry)other;
      if (this.hasFlag(4) != entry.hasFlag(4)) {
         return !this.hasFlag(4) ? -1 : 1;
      } else {
         long diff = this.time - entry.time;
         if (diff == 0L) {
            diff = this.sequence - entry.sequence;
            if (diff == 0L) {
               return 0;
            }
         }

         return diff <= 0L ? -1 : 1;
      }
   }
}
