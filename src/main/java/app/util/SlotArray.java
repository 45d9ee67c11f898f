package app.util;

import context.RunContext;
import slots.Slot;

public final class SlotArray {
  public final Slot[] handles;
  public final Object[] elements;

  /**
   * Both arrays get the same length, and the context argument is not kept.
   */
  public SlotArray(int size, RunContext arg) {
    this.elements = new Object[size];
    this.handles = new Slot[size];
  }
}
