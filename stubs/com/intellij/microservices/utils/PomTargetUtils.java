// Stand-in for the microservices plug-in's PomTargetUtils: only what this project calls.
package com.intellij.microservices.utils;

import com.intellij.pom.PomNamedTarget;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public final class PomTargetUtils {
  private PomTargetUtils() {
  }

  /** A target named by the presentation that stands for the element. */
  public static PomNamedTarget toPomRenameableTarget(PsiElement element, String name, Icon icon, String typeName) {
    return () -> name;
  }
}
