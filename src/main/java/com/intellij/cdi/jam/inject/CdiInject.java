/*
 * Wraps an inject-annotated member and turns it into injection point descriptors. A method or
 * constructor hands its parameters to CdiInjectionUtils, and a field becomes one descriptor of
 * itself.
 */
package com.intellij.cdi.jam.inject;

import com.intellij.cdi.beans.InjectionPointDescriptor;
import com.intellij.cdi.utils.CdiInjectionUtils;
import com.intellij.jam.JamElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.semantic.SemKey;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A member with the inject annotation: a field is one injection point, a method or constructor gives one per
 * parameter.
 */
public class CdiInject<T extends PsiMember> implements JamElement {
  public static final SemKey<CdiInject<?>> INJECT_JAM_KEY = SemKey.createKey("CdiInject");

  private final T myMember;

  public CdiInject(@NotNull T member) {
    myMember = member;
  }

  public @NotNull T getPsiElement() {
    return myMember;
  }

  public @NotNull List<InjectionPointDescriptor> getInjectionPoints() {
    if (myMember instanceof PsiMethod method) return CdiInjectionUtils.getInjectionPoints(method);
    // A member that is neither a method nor a field, such as a class, gives an empty list, never
    // null.
    return myMember instanceof PsiField ? List.of(new InjectionPointDescriptor(myMember)) : List.of();
  }
}
