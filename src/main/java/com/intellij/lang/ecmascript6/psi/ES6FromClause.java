package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * The from "m" part of an import or export declaration.
 */
public interface ES6FromClause extends JSElement {
  /** The quoted module text as written. */
  @Nullable
  String getReferenceText();

  /** The modules (files, module declarations) the text resolves to. */
  @NotNull
  Collection<PsiElement> resolveReferencedElements();
}
