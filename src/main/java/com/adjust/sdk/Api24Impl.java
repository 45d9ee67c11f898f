package com.adjust.sdk;

import android.os.Build;
import android.widget.Toolbar;

import com.google.android.gms.internal.ads.zzarm;
import com.google.android.gms.internal.ads.zzgpa;
import com.google.android.gms.internal.ads.zzgte;

import java.util.Optional;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public abstract class Api24Impl {
  // shuts the executor down and waits for it, restoring the interrupt flag if interrupted
  public static void shutdownScheduledAndAwaitTermination(ExecutorService executor2) {
    // Above API 23 the common ForkJoin pool is left alone, because shutting it down has no effect.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && executor2 == ForkJoinPool.commonPool())
      return; 
    ThreadPoolExecutor executor = (ThreadPoolExecutor)executor2;
    boolean terminated = executor.isTerminated();
    if (!terminated) {
      // Precondition: the executor must be a ScheduledThreadPoolExecutor, or this cast throws
      // ClassCastException.
      ScheduledThreadPoolExecutor scheduledExecutor = (ScheduledThreadPoolExecutor)executor2;
      scheduledExecutor.shutdown();
      boolean interrupted = false;
      // Waits in one-day slices until terminated. The first interrupt forces shutdownNow, and
      // later ones are ignored.
      while (!terminated) {
        try {
          terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
          continue;
        } catch (InterruptedException e) {
          if (!interrupted) {
            scheduledExecutor.shutdownNow();
            interrupted = true;
          } 
        } 
      } 
      // Restores the interrupt flag cleared by awaitTermination, so callers still see it.
      if (interrupted)
        Thread.currentThread().interrupt(); 
    } 
  }
  
  public static Object apply(Object value, Function function) {
    return function.apply(value);
  }
  
  /**
   * Covers indexes from start (inclusive) to start2 (exclusive), with no extra characteristics.
   */
  public static Spliterator.OfInt intSpliterator(int start, int start2, int[] array) {
    return Spliterators.spliterator(array, start, start2, 0);
  }
  
  public static Spliterator immutableSpliterator(zzgpa source) {
    return Spliterators.spliterator(source, Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.IMMUTABLE);
  }
  
  public static void emptyOptional() {
    Optional.empty();
  }
  
  public static void clearTitleMarginStart(Toolbar toolbar) {
    toolbar.setTitleMarginStart(0);
  }
  
  public static void optionalOf(zzarm val) {
    Optional.of(val);
  }
  
  /**
   * Same shutdown-and-wait as shutdownScheduledAndAwaitTermination, but it calls the argument's own methods without any cast.
   */
  public static void shutdownAndAwaitTermination(zzgte arg) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && arg == ForkJoinPool.commonPool())
      return; 
    boolean terminated = arg.isTerminated();
    if (!terminated) {
      arg.shutdown();
      boolean interrupted = false;
      while (!terminated) {
        try {
          terminated = arg.awaitTermination(1L, TimeUnit.DAYS);
        } catch (InterruptedException e) {
          if (!interrupted) {
            arg.shutdownNow();
            interrupted = true;
          } 
        } 
      } 
      if (interrupted)
        Thread.currentThread().interrupt(); 
    } 
  }
  
  public static void optionalOf(Long val) {
    Optional.of(val);
  }
  
  public static void isPresent(Optional optional) {
    optional.isPresent();
  }
  
  /**
   * Same as shutdownScheduledAndAwaitTermination, but it only requires a ThreadPoolExecutor.
   */
  public static void shutdownAndAwaitTermination(ExecutorService executor) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && executor == ForkJoinPool.commonPool())
      return; 
    ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor)executor;
    boolean terminated = threadPoolExecutor.isTerminated();
    if (!terminated) {
      threadPoolExecutor.shutdown();
      boolean interrupted = false;
      while (!terminated) {
        try {
          terminated = threadPoolExecutor.awaitTermination(1L, TimeUnit.DAYS);
        } catch (InterruptedException e) {
          if (!interrupted) {
            threadPoolExecutor.shutdownNow();
            interrupted = true;
          } 
        } 
      } 
      if (interrupted)
        Thread.currentThread().interrupt(); 
    } 
  }
}
