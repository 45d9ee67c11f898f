/*
 * Holds the state of a suspended emit on a ForwardingCollector. On resume it stores the result and
 * re-enters the owner's emit with a null value and itself, so emit continues from the saved label.
 */
package flow;

import continuations.SuspendContinuation;

public final class EmitterContinuation extends SuspendContinuation {
   public ForwardingCollector savedOwner;
   public Object result;
   public int label;

   public final ForwardingCollector owner;

   public EmitterContinuation(ForwardingCollector owner, SuspendContinuation $completion) {
      super($completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result){
      this.result = result;
      // flag the call as a resumption
      this.label |= 0x80000000;
      return this.owner.emit((Object)null, this);
   }
}
