/*
 * Wraps a producer field or method and answers two questions about it: which type it produces and
 * which injection points it needs. Both methods branch on the member's runtime kind, so one class
 * serves fields and methods alike.
 */
package com.intellij.cdi.jam.producers;

import com.intellij.cdi.beans.InjectionPointDescriptor;
import com.intellij.cdi.utils.CdiInjectionUtils;
import com.intellij.jam.JamElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.semantic.SemKey;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A producer field or method. Its product is the field's type or the method's return type; a producer method's
 * parameters are injection points.
 */
public class CdiProduces<T extends PsiMember> implements JamElement {
  public static final SemKey<CdiProduces<?>> SEM_KEY = SemKey.createKey("CdiProduces");

  private final T myMember;

  public CdiProduces(@NotNull T member) {
    myMember = member;
  }

  public @NotNull T getPsiElement() {
    return myMember;
  }

  public @Nullable PsiType getProductType() {
    if (myMember instanceof PsiMethod method) return method.getReturnType();
    // A member that is neither a method nor a field gives null, which is why the result is
    // nullable.
    return myMember instanceof PsiField field ? field.getType() : null;
  }

  public @NotNull List<InjectionPointDescriptor> getInjectionPoints() {
    // A field takes no parameters, so it has no injection points.
    return myMember instanceof PsiMethod method ? CdiInjectionUtils.getInjectionPoints(method) : List.of();
  }
}
