/*
 * Forwards label requests to its delegate, which must be a LabelSource.
 */
package unnamed;

public final class LabelProxy extends DelegateBase {
   public final String getLabel() {
      return ((LabelSource)this.delegate).getLabel();
   }

   public LabelProxy(ServiceHost handle) {
      super(handle);
   }
}
