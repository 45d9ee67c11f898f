/*
 * A source of values: collect delivers them to a collector and completes through cont.
 */
package flow;

import coroutines.Completion;

public interface Flow {

    public Object collect(FlowCollector collector, Completion cont);

}
