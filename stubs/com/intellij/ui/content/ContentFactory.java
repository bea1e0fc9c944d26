// Stand-in for the IDE platform's ContentFactory: makes tool window tabs.
package com.intellij.ui.content;

import javax.swing.JComponent;

/**
 * One shared factory that makes tabs of a component and name; isLockable is ignored here.
 */
public interface ContentFactory {
  final class SERVICE {
    private static final ContentFactory ourInstance = (component, displayName, isLockable) -> new Content() {
      private boolean myCloseable = true;

      @Override
      public JComponent getComponent() {
        return component;
      }

      @Override
      public String getDisplayName() {
        return displayName;
      }

      @Override
      public boolean isCloseable() {
        return myCloseable;
      }

      @Override
      public void setCloseable(boolean closeable) {
        myCloseable = closeable;
      }
    };

    public static ContentFactory getInstance() {
      return ourInstance;
    }
  }

  Content createContent(JComponent component, String displayName, boolean isLockable);
}
