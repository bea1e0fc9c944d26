/*
 * Minimal JAM element bound to a single PsiMethod through METHOD_META; it only stores and returns
 * that method and reads no annotation attributes.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.psi.PsiMethod;

public class EntityListenerMethodImpl implements JamElement {

  public static final JamMethodMeta<EntityListenerMethodImpl> METHOD_META = new JamMethodMeta<>(EntityListenerMethodImpl.class);

  private final PsiMethod myPsiMethod;

  public EntityListenerMethodImpl(final PsiMethod psiMethod) {
    myPsiMethod = psiMethod;
  }

  public PsiMethod getPsiMethod() {
    return myPsiMethod;
  }
}
