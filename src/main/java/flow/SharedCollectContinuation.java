/*
 * Holds the collector, state slot and job of a suspended SharedSource.collect across the
 * suspension. Unlike the other continuations here, resuming ignores what collect returns and
 * always reports COROUTINE_SUSPENDED, so the resumer always sees the suspension marker.
 */
package flow;

import continuations.SuspendContinuation;
import coroutines.Completion;
import intrinsics.SuspendState;
import tasks.TaskHandle;

public final class SharedCollectContinuation extends SuspendContinuation {
   public SharedSource savedFlow;
   public FlowCollector collector;
   public StateSlot slot;
   public TaskHandle job;

   public Object value;
   public Object result;
   public int label;

   public final SharedSource flow;

   public SharedCollectContinuation(SharedSource flow, Completion completion) {
      super(completion);
      this.flow = flow;
   }

   @Override
   public final Object invokeSuspend(Object result){
      this.result = result;
      // flag the call as a resumption
      this.label |= 0x80000000;
      this.flow.collect((FlowCollector)null, this);
      return SuspendState.COROUTINE_SUSPENDED;
   }
}
