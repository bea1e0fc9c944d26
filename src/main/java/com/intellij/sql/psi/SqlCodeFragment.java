package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A piece of SQL made from text, resolved as if it stood at its context element.
 */
public interface SqlCodeFragment extends SqlFile {
  /**
   * A null context leaves the fragment resolving without a surrounding element.
   */
  void setContext(@Nullable PsiElement context);
}
