/*
 * A ResourceTransformBase that only passes its TransformContext to the superclass.
 */
package unnamed;

public final class ResourceTransform extends ResourceTransformBase {
    public ResourceTransform(TransformContext transformContext) {
        super(transformContext);
    }
}
