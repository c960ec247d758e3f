package unnamed;

import java.util.List;

/**
 * Shifts a wrapped sk2 by offset z: times are made relative before delegating and absolute on the
 * way out.
 */
public final class up extends k40 implements sk2 {
    public sk2 y;
    public long z;
    public final int A;
    public Object B;

    public up(o90 owner) {
        super(1);
        this.A = 1;
        this.B = owner;
    }

    @Override // unnamed.sk2
    public final int e(long j) {
        // Example: with z = 1000, a query at 1500 asks the wrapped one for 500.
        return this.y.e(j - this.z);
    }

    @Override // unnamed.sk2
    public final long g(int i) {
        return this.y.g(i) + this.z;
    }

    @Override // unnamed.sk2
    public final List m(long j) {
        return this.y.m(j - this.z);
    }

    @Override // unnamed.sk2
    public final int n() {
        return this.y.n();
    }

    @Override // unnamed.k40
    public final void u() {
        d = 0;
        w = 0L;
        x = false;
        // Clears the wrapped reference so a pooled instance keeps no old data.
        this.y = null;
    }

    @Override // unnamed.k40
    public final void v() {
        // A = 0 (constructor taking an se) resets and returns itself to a pool; A = 1 hands itself back
        // to the owning o90.
        switch (this.A) {
            case 0:
                vp pool = (vp) ((se) this.B).d;
                u();
                pool.b.add(this);
                break;
            default:
                ((o90) this.B).o(this);
                break;
        }
    }

    public up(se owner) {
        super(1);
        this.A = 0;
        this.B = owner;
    }
}
