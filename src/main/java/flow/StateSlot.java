package flow;

import flowsupport.SlotBase;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateSlot extends SlotBase {
   // the updater finds the field below by its name
   public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(StateSlot.class, Object.class, "_state$volatile");
   /**
    * Must stay volatile, because the field updater rejects non-volatile fields when it is created.
    */
   private volatile Object _state$volatile;

}
