package app.util;

import labels.Labeled;
import events.EventSink;

public final class Tracker implements Labeled {
  // 0 prints the text in angle brackets, other kinds use the default form
  public final int kind;
  public String text;

  /**
   * The no-argument form uses kind 1 and leaves text null, so toString falls back to the default
   * form.
   */
  public Tracker() {
    this.kind = 1;
  }

  @Override
  public String getText() {
    return this.text;
  }

  @Override
  public final void bind(EventSink arg) {
  }

  @Override
  public String toString() {
    switch (this.kind) {
      case 0:
        return "<" + this.text + ">";
      default:
        return super.toString();
    }
  }

  public Tracker(String text, int kind) {
    this.kind = kind;
    this.text = text;
  }
}
