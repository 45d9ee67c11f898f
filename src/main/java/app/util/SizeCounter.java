package app.util;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class SizeCounter {
  // updates the field below atomically; it is looked up by its name
  public static final AtomicIntegerFieldUpdater sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(SizeCounter.class, "_size$volatile");
  /**
   * Must stay a volatile int field, or the updater lookup fails.
   */
  private volatile int _size$volatile = 0;
}
