/*
 * Base for matrix transforms applied with a shadow painter on a canvas. Each instance owns a fresh
 * Matrix, and one identity matrix is shared by all instances.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixDrawer {
    public final Matrix matrix;
    public static final Matrix IDENTITY_MATRIX = new Matrix();

    public MatrixDrawer() {
        this.matrix = new Matrix();
    }

    public abstract void transform(Matrix localMatrix, ShadowPainter drawer, int drawerIndex, Canvas canvas);
}
