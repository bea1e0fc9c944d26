// Stand-in for the IDE platform's JvmDeclarationSearch: only what this project calls.
package com.intellij.lang.jvm.source;

import com.intellij.lang.jvm.JvmElement;
import com.intellij.psi.PsiElement;

import java.util.List;

public final class JvmDeclarationSearch {
  private JvmDeclarationSearch() {
  }

  /** The declarations the identifier names; there are no JVM languages here, so none. */
  public static Iterable<JvmElement> getElementsByIdentifier(PsiElement identifier) {
    return List.of();
  }
}
