// Stand-in for the IDE platform's UiNotifyConnector: only what this project calls.
package com.intellij.util.ui.update;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public final class UiNotifyConnector {
  private UiNotifyConnector() {
  }

  /** Runs the task once, when the component is first shown (at once when it is shown already). */
  public static void doWhenFirstShown(Component component, Runnable task) {
    if (component.isShowing()) {
      task.run();
      return;
    }
    component.addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && component.isShowing()) {
          component.removeHierarchyListener(this);
          task.run();
        }
      }
    });
  }

  /** Tells the activatable once, when the component is first shown. */
  public static final class Once implements com.intellij.openapi.Disposable {
    /**
     * Does nothing in this stub; the platform's dispose removes the component listener.
     */
    @Override
    public void dispose() {
    }

    public Once(Component component, Activatable activatable) {
      doWhenFirstShown(component, activatable::showNotify);
    }
  }
}
