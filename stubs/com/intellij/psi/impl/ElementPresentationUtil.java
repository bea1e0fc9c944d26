// Stand-in for the IDE platform's ElementPresentationUtil: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.psi.PsiModifierListOwner;
import com.intellij.ui.icons.RowIcon;

import javax.swing.Icon;

public final class ElementPresentationUtil {
  private ElementPresentationUtil() {
  }

  public static int getFlags(PsiModifierListOwner element, boolean isLocked) {
    return 0;
  }

  /**
   * Returns the base icon unchanged; the platform adds a visibility icon.
   */
  public static Icon addVisibilityIcon(PsiModifierListOwner element, int flags, RowIcon baseIcon) {
    return baseIcon;
  }
}
