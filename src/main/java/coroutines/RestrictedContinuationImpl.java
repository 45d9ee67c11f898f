/*
 * Restricts a suspend continuation to the single context l_2.a.
 */
package coroutines;

import f4.k_2;
import f4.l_2;
import x4.a_2;

public abstract class RestrictedContinuationImpl extends SuspendContinuationBase {
    public RestrictedContinuationImpl(a_2 continuation) {
        super(continuation);
        if (continuation.c != l_2.a) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public final k_2 getContext() {
        // Constant rather than the wrapped continuation's context; the constructor check makes
        // both equal.
        return l_2.a;
    }
}
