/*
 * Describes one injection dependency as an interface type plus two small integer codes: one for
 * how required it is and one for how it is delivered. Instances are value objects, since equals
 * and hashCode cover all three fields and toString turns the codes back into words. The
 * Class-based constructor, which the required factory uses, resolves the class through
 * InterfaceType.of.
 */
package unnamed;

public final class Dependency {
    public final InterfaceType anInterface;
    /**
     * Type code: 1 prints as required, 0 as optional, and any other value as set.
     */
    public final int type;
    /**
     * Injection code: 0 direct, 1 provider, 2 deferred; toString throws AssertionError for any
     * other value.
     */
    public final int injection;

    public Dependency(InterfaceType interfaceType, int typ, int injection) {
        this.anInterface = interfaceType;
        this.type = typ;
        this.injection = injection;
    }

    /**
     * Produces type 1 with injection 0, so it prints as type=required, injection=direct.
     */
    public static Dependency required(Class clazz) {
        return new Dependency(1, 0, clazz);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Dependency) {
            Dependency other = (Dependency) obj;
            return this.anInterface.equals(other.anInterface) &&
                    this.type == other.type &&
                    this.injection == other.injection;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int interfaceHash = this.anInterface.hashCode();
        // Each field is folded in by multiplying by 1000003 and XORing, so all three fields that
        // equals compares also affect the hash.
        int i = (interfaceHash ^ 1000003);
        int typeHash = this.type;
        i = (i * 1000003) ^ typeHash;
        int injectionHash = this.injection;
        i = (i * 1000003) ^ injectionHash;
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Dependency{anInterface=");
        sb.append(this.anInterface);
        sb.append(", type=");
        int typ = this.type;
        String typeStr;
        if (typ == 1) {
            typeStr = "required";
        } else if (typ == 0) {
            typeStr = "optional";
        } else {
            typeStr = "set";
        }
        sb.append(typeStr);
        sb.append(", injection=");
        int inj = this.injection;
        String injStr;
        switch (inj) {
            case 0 -> injStr = "direct";
            case 1 -> injStr = "provider";
            case 2 -> injStr = "deferred";
            default -> throw new AssertionError(ErrorLogWriter.unsupportedMessage("Unsupported injection: ", inj));
        }
        sb.append(injStr);
        sb.append("}");
        return sb.toString();
    }

    public Dependency(int typ, int injection, Class clazz) {
        this(InterfaceType.of(clazz), typ, injection);
    }

}
