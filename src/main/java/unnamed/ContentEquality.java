/*
 * Equality that also requires a ContentEquality on the other side; hashes by the inherited
 * content.
 */
package unnamed;

public final class ContentEquality extends AbstractEquality
{

    public boolean equals(Object obj)
    {
        return (obj instanceof ContentEquality) && super.equals(obj);
    }

    public int hashCode()
    {
        return content.hashCode();
    }
}
