/*
 * Static wrappers around API 28 platform calls for music stream volume, precomputed text
 * parameters and display cutout layout, so callers must be on API 28 or later.
 */
package com.adjust.sdk;

import android.media.AudioManager;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.DisplayCutout;
import android.view.WindowManager;

public abstract class Api28Impl {
  /**
   * Returns the lowest volume index the music stream allows on this device.
   */
  public static int getMusicStreamMinVolume(AudioManager manager) {
    return manager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
  }
  
  public static PrecomputedText.Params.Builder newPrecomputedTextParamsBuilder(TextPaint paint) {
    return new PrecomputedText.Params.Builder(paint);
  }
  
  public static void buildPrecomputedTextParams(PrecomputedText.Params.Builder builder) {
    builder.build();
  }
  
  public static void readSafeInsetBottom(DisplayCutout cutout) {
    cutout.getSafeInsetBottom();
  }
  
  /**
   * Lets the window extend into the cutout area along the short screen edges.
   */
  public static void layoutInShortEdges(WindowManager.LayoutParams params) {
    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
  }
  
  /**
   * Writes the given mode exactly as passed, with no range check.
   */
  public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
    params.layoutInDisplayCutoutMode = mode;
  }
}
