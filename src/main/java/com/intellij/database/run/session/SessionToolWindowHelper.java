package com.intellij.database.run.session;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/** Names the tool window the views of sessions are shown in, and its icon. */
public class SessionToolWindowHelper {
  private final String myToolWindowId;
  /**
   * May be null; the id may not.
   */
  private final Icon myIcon;

  public SessionToolWindowHelper(@NotNull String toolWindowId, Icon icon) {
    myToolWindowId = toolWindowId;
    myIcon = icon;
  }

  public @NotNull String getToolWindowId() {
    return myToolWindowId;
  }

  public Icon getIcon() {
    return myIcon;
  }
}
