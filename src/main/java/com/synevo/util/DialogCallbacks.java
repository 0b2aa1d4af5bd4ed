package com.synevo.util;

/**
 * By default, calls {@link com.synevo.util.DialogCallbacks#otherwise()} when
 * onCancel or onNegative is invoked
 * Override to change the behavior of these methods
 */
public abstract class DialogCallbacks {
  public abstract void onPositive();

  public void onNegative() {
    otherwise();
  }

  public void onCancel() {
    otherwise();
  }

  /**
   * Does nothing by default, so cancel and negative are ignored unless this is overridden.
   */
  public void otherwise() {
  }
}
