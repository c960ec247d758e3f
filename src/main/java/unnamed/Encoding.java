/*
 * Value type naming an encoding, whose equality and hashing depend only on its non-null name.
 */
package unnamed;

public final class Encoding {
    public final String name;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces text such as Encoding{name="x"}.
        builder.append("Encoding{name=\"");
        builder.append(this.name);
        builder.append("\"}");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // XOR with 1000003 keeps the hash consistent with equals, because equal names give equal
        // hashes.
        return this.name.hashCode() ^ 1000003;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Encoding)) {
            return false;
        } else {
            Encoding encoding = (Encoding)other;
            return this.name.equals(encoding.name);
        }
    }

    public Encoding(String name) {
        // A null name is reported and then ends construction with an exception, so hashCode and
        // equals never see a null name.
        if (name == null) {
            StringUtils2.reportNull("name is null");
            throw null;
        }

        this.name = name;
    }
}
