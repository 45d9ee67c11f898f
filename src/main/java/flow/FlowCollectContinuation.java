/*
 * Holds the state of a suspended SourceFlow.collect. On resume it stores the awaited result and
 * calls collect again with a null collector and itself; this object's fields hold what collect
 * needs to carry on.
 */
package flow;

import continuations.SuspendContinuation;
import coroutines.Completion;
import flowsupport.CheckedCollector;
import streams.SourceFlow;

public final class FlowCollectContinuation extends SuspendContinuation {
   public CheckedCollector checkedCollector;
   public Object result;
   public int label;

   public final SourceFlow flow;

   public FlowCollectContinuation(SourceFlow flow, Completion completion) {
      super(completion);
      this.flow = flow;
   }

   @Override
   public final Object invokeSuspend(Object result){
      this.result = result;
      // flag the call as a resumption
      this.label |= 0x80000000;
      return this.flow.collect((FlowCollector)null, this);
   }
}
