/*
 * One Callback2 whose behavior is chosen by the type passed at construction. Type 0 returns the
 * Node if it is a Leaf. Type 1 returns a KeyValue's owner if that owner is itself a KeyValue. Any
 * other type formats a KeyValue as key=value.
 */
package unnamed;

public final class SelectorFunction implements Callback2 {
    public final int type;

    public SelectorFunction(int i) {
        this.type = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                // A wrong argument type throws ClassCastException here; a non-Leaf Node gives
                // null.
                Node node = (Node) obj;
                if (node instanceof Leaf) {
                    return (Leaf) node;
                }
                return null;
            case 1:
                KeyValue keyValue = (KeyValue) obj;
                keyValue.getClass();
                OwnerNode owner = keyValue.owner;
                if (owner instanceof KeyValue) {
                    return (KeyValue) owner;
                }
                return null;
            default:
                KeyValue keyValue2 = (KeyValue) obj;
                keyValue2.getClass();
                // Example: key "a" and value 1 give "a=1"; a null key or value prints as "null".
                return keyValue2.key + "=" + keyValue2.value;
        }
    }
}
