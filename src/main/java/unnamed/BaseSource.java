/*
 * Abstract base that adds nothing to AbstractSourceBase; subclasses supply all behavior.
 */
package unnamed;

public abstract class BaseSource extends AbstractSourceBase {}
