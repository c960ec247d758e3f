/*
 * Abstract subclass of CommandBase that declares no members of its own.
 */
package unnamed;

public abstract class AbstractCommandBase extends CommandBase {}
