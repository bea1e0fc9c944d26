package com.intellij.cdi.jam.events;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.semantic.SemKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An observer parameter: the parameter with the observes annotation, whose type is the event observed.
 */
public class CdiObserves implements JamElement {
  /**
   * Key under which this observer parameter is stored and looked up in the semantic model.
   */
  public static final SemKey<CdiObserves> OBSERVES_JAM_KEY = SemKey.createKey("CdiObserves");

  private final PsiParameter myParameter;

  public CdiObserves(@NotNull PsiParameter parameter) {
    myParameter = parameter;
  }

  public @NotNull PsiParameter getPsiElement() {
    return myParameter;
  }

  /** The observer method, null when the parameter is not a method's. */
  public @Nullable PsiMethod getPsiMethod() {
    // Any declaration scope other than a method, such as a lambda or catch block, gives null.
    return myParameter.getDeclarationScope() instanceof PsiMethod method ? method : null;
  }

  /** The event type. */
  public @Nullable PsiType getType() {
    // Read from the parameter each call, so it follows edits to the declared type.
    return myParameter.getType();
  }
}
