/*
 * Extends Continuation with a consume hook and a transform returning TaskResult.
 */
package unnamed;

public interface TaskTransformer extends Continuation {
    void consume(Object obj);

    TaskResult transform(Object obj, ExecutionContext executionContext);
}
