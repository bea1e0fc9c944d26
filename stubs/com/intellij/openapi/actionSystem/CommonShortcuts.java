// Stand-in for the IDE platform's CommonShortcuts: only what this project calls.
package com.intellij.openapi.actionSystem;

public final class CommonShortcuts {
  private CommonShortcuts() {
  }

  public static ShortcutSet getNewForDialogs() {
    return new CustomShortcutSet();
  }

  /**
   * This set is empty here, unlike the platform's, which holds the Delete keys.
   */
  public static ShortcutSet getDelete() {
    return new CustomShortcutSet();
  }

  public static ShortcutSet getDuplicate() {
    return new CustomShortcutSet();
  }
}
