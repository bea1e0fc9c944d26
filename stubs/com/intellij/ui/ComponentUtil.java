// Stand-in for the IDE platform's ComponentUtil: only what this project calls.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JViewport;
import java.awt.Component;

public final class ComponentUtil {
  /** The viewport that shows the component, or null. */
  public static JViewport getViewport(JComponent component) {
    return component != null && component.getParent() instanceof JViewport viewport ? viewport : null;
  }

  /** The nearest of the component and its parents that is of the type, or null. */
  public static <T> T getParentOfType(Class<? extends T> type, Component component) {
    for (Component each = component; each != null; each = each.getParent()) {
      if (type.isInstance(each)) return type.cast(each);
    }
    return null;
  }

  public static void putClientProperty(javax.swing.JComponent component, Object key, Object value) {
    component.putClientProperty(key, value);
  }
}
