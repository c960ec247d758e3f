/*
 * Holds a chapter table-of-contents frame: an id, ordered and top-level flags, child ids and
 * nested frames. It passes the type string "CTOC" to the Frame constructor. Equality compares
 * every field, and arrays are compared element by element.
 */
package unnamed;

import java.util.Arrays;

public final class ChapterTocFrame extends Frame
{
    public final String id;
    public final boolean isOrdered;
    public final boolean isTopLevel;
    public final String childIds[];
    public final Frame subFrames[];

    public ChapterTocFrame(String id, boolean isOrdered, boolean isTopLevel, String childIds[], Frame subFrames[])
    {
        super("CTOC");
        this.id = id;
        this.isOrdered = isOrdered;
        this.isTopLevel = isTopLevel;
        this.childIds = childIds;
        this.subFrames = subFrames;
    }

    public boolean equals(Object obj)
    {
        if (this != obj)
        {
            if (obj == null || ChapterTocFrame.class != obj.getClass())
            {
                return false;
            }
            ChapterTocFrame chaptertocframe = (ChapterTocFrame)obj;
            if (isOrdered != chaptertocframe.isOrdered || isTopLevel != chaptertocframe.isTopLevel || !id.equals(chaptertocframe.id) || !Arrays.equals(childIds, chaptertocframe.childIds) || !Arrays.equals(subFrames, chaptertocframe.subFrames))
            {
                return false;
            }
        }
        return true;
    }

    public int hashCode()
    {
        // Hashes only the two flags and the id. This stays consistent with equals because equal
        // frames share those values. The id must be non-null here and in equals.
        return ((527 + (isOrdered ? 1 : 0)) * 31 + (isTopLevel ? 1 : 0)) * 31 + id.hashCode();
    }
}
