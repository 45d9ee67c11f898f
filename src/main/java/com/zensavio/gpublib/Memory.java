/*
 * Estimates used memory in bytes as native heap allocated plus Java heap in use (total minus
 * free): 40 MB native plus 64 MB total with 24 MB free gives 80 MB.
 */
package com.zensavio.gpublib;

import android.os.Debug;

public class Memory {
    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        long nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
        return nativeHeapAllocatedSize + (runtime.totalMemory() - runtime.freeMemory());
    }
}
