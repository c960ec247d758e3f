/*
 * A value that is never final, is always empty, and returns itself as its result.
 */
package unnamed;

public final class Value extends AbstractValue implements ValueSource {
  @Override
  public boolean isFinal() {
    return false;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public Value asResult() {
    return this;
  }
}
