// Stand-in for the IDE platform's SmartPointerManager: a pointer here holds its element as it is.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class SmartPointerManager {
  private static final SmartPointerManager INSTANCE = new SmartPointerManager();

  public static SmartPointerManager getInstance(Project project) {
    return INSTANCE;
  }

  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
    return () -> element;
  }

  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return INSTANCE.createSmartPsiElementPointer(element);
  }
}
