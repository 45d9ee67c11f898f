/*
 * Both a collectable source of values and a collector that values can be emitted into.
 */
package flow;

public interface MutableFlow extends Flow, FlowCollector {

}
