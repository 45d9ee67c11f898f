package com.adjust.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import callbacks.InstallCallback;
import tasks.Options;
import support.HandlerFactory;
import support.InstallHelper;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class t_2 implements Runnable {
  // selects which step run() performs
  public final int a;
  public final Context b;

  public t_2(Context context, int step) {
    this.a = step;
    this.b = context;
  }

  @Override
  public final void run() {
    // Step 1 posts step 2 on the main looper after a delay. Step 2 hands step 3 to a single-thread
    // executor. Step 3, or any other value, runs the install.
    switch (this.a) {
      case 0:
        AdjustInstance.c(this.b);
        return;
      case 1:
        Handler handler;
        // From API 28 an async handler is made; older versions use a plain main-thread handler.
        if (Build.VERSION.SDK_INT >= 28) {
          handler = HandlerFactory.createAsync(Looper.getMainLooper());
        } else {
          handler = new Handler(Looper.getMainLooper());
        } 
        Random rand = new Random();
        // Math.max(1000, 1) is 1000, so the delay is 5000 to 5999 ms.
        int delay = rand.nextInt(Math.max(1000, 1));
        long delayTime = (long)(delay + 5000);
        handler.postDelayed(new t_2(this.b, 2), delayTime);
        return;
      case 2:
        // With no core threads and zero keep-alive, the one worker thread ends once its queue is
        // empty.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        threadPoolExecutor.execute(new t_2(this.b, 3));
        return;
    } 
    Options options = new Options(0);
    InstallCallback callback = InstallHelper.defaultCallback;
    InstallHelper.install(this.b, options, callback, false);
  }

  /**
   * Starts at step 1, and the initializer argument is not kept.
   */
  public t_2(ProfileInstallerInitializer initializer, Context context) {
    this.a = 1;
    this.b = context;
  }
}
