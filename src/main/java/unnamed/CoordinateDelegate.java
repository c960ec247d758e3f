/*
 * Setters for two integer coordinates; each setter calls copyOnWrite first, then casts instance to
 * CoordinateMessage and writes one field.
 */
package unnamed;

public final class CoordinateDelegate extends DelegateBase {
    public CoordinateDelegate(BaseMessage message) {
        super(message);
    }

    public final void setX(int value) {
        copyOnWrite();
        ((CoordinateMessage) this.instance).x(value);
    }

    public final void setY(int value) {
        copyOnWrite();
        ((CoordinateMessage) this.instance).y(value);
    }
}
