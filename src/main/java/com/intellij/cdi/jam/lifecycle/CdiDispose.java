package com.intellij.cdi.jam.lifecycle;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.semantic.SemKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A disposed parameter: the parameter with the disposes annotation of a disposer method.
 */
public class CdiDispose implements JamElement {
  public static final SemKey<CdiDispose> DISPOSES_JAM_KEY = SemKey.createKey("CdiDispose");

  private final PsiParameter myParameter;

  public CdiDispose(@NotNull PsiParameter parameter) {
    myParameter = parameter;
  }

  public @NotNull PsiParameter getPsiElement() {
    return myParameter;
  }

  /** The disposer method, null when the parameter is not a method's. */
  public @Nullable PsiMethod getPsiMethod() {
    // Any declaration scope other than a method, such as a lambda or catch block, gives null.
    return myParameter.getDeclarationScope() instanceof PsiMethod method ? method : null;
  }
}
