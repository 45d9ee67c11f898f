/*
 * Holds the state of a suspended collect on an HttpCallback source. On resume it stores the
 * result, calls the source's collect again with a null collector and itself, and returns whatever
 * collect returns.
 */
package flow;

import callbacks.HttpCallback;
import continuations.SuspendContinuation;
import coroutines.Completion;

public final class SourceCollectContinuation extends SuspendContinuation {
    public Object result;
    public HttpCallback savedSource;

    public FlowCollector collector;
    public int label;

    public final HttpCallback source;

    public SourceCollectContinuation(HttpCallback source, Completion completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result){
        this.result = result;
        // flag the call as a resumption
        this.label |= 0x80000000;
        return source.collect((FlowCollector)null, this);
    }
}
