/*
 * Holds the state of a suspended MappingCollector.emit, including the value being emitted. On
 * resume it calls emit again, passing null and itself, so the value to continue with comes from
 * this object's fields.
 */
package flow;

import continuations.SuspendContinuation;

public final class MapEmitContinuation extends SuspendContinuation {
   public MappingCollector savedEmitter;

   public Object value;
   public Object result;
   public int label;

   public final MappingCollector emitter;

   public MapEmitContinuation(MappingCollector emitter, SuspendContinuation $completion) {
      super($completion);
      this.emitter = emitter;
   }

   @Override
   public final Object invokeSuspend(Object result){
      this.result = result;
      // flag the call as a resumption
      this.label |= 0x80000000;
      return this.emitter.emit((Object)null, this);
   }
}
