package unnamed;

public final class CoroutineContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public String tag;
   public final CanalSurVodProvider provider;

   public CoroutineContinuation(CanalSurVodProvider provider, ContinuationImpl completion) {
      super(completion);
      this.provider = provider;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks a resumed call, so the suspend function continues from the saved state.
      this.label |= -2147483648;
      return this.provider.resolveStreamUrl(null, this);
   }
}
