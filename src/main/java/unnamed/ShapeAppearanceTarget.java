/*
 * Implemented by objects that accept a ShapeAppearance model to apply.
 */
package unnamed;

public interface ShapeAppearanceTarget {
    void setShapeAppearanceModel(ShapeAppearance model);
}
