/*
 * Defines a popup window subclass whose only member forwards the no-argument constructor.
 */
package com.zenlemex.zhizhu.widget;

import android.widget.PopupWindow;

public class SelectOrderPpWindow extends PopupWindow {
  public SelectOrderPpWindow() {
    super();
  }
}
