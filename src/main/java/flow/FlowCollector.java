/*
 * Receives one value per emit call and may suspend through the completion c.
 */
package flow;

public interface FlowCollector {

    public Object emit(Object value, coroutines.Completion c);

}
