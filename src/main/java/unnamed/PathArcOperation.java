/*
 * Appends an elliptical arc to a path in the shape's local coordinates, bounded by the four stored
 * edges and shaped by startAngle and sweepAngle. transformPath maps the path back through the
 * inverse matrix, adds the arc, and then applies the matrix again.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class PathArcOperation extends ShapePath {
    /**
     * A single rectangle shared by all instances is reset before each use, which avoids an
     * allocation on every call.
     */
    public static final RectF rect = new RectF();
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;

    public PathArcOperation(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void transformPath(Matrix matrix, Path path) {
        Matrix matrix2 = this.inverseMatrix;
        matrix.invert(matrix2);
        path.transform(matrix2);
        RectF rectF = rect;
        rectF.set(left, top, right, bottom);
        // Passing false for forceMoveTo joins the current point to the start of the arc with a
        // line instead of starting a new contour.
        path.arcTo(rectF, startAngle, sweepAngle, false);
        path.transform(matrix);
    }
}
