// Stand-in for the IDE platform's CommonModelElement (an element of a JAM or DOM model): only what this project calls.
package com.intellij.jam.model.common;

public interface CommonModelElement {
  /**
   * Always true here, even for a PsiBase; the platform's PsiBase answers from its element's
   * validity.
   */
  default boolean isValid() {
    return true;
  }

  /** The PSI element the model element stands on; null for one that stands on none. */
  default com.intellij.psi.PsiElement getIdentifyingPsiElement() {
    return null;
  }

  default com.intellij.psi.PsiFile getContainingFile() {
    com.intellij.psi.PsiElement element = getIdentifyingPsiElement();
    return element == null ? null : element.getContainingFile();
  }

  default com.intellij.psi.PsiManager getPsiManager() {
    com.intellij.psi.PsiElement element = getIdentifyingPsiElement();
    return element == null ? null : element.getManager();
  }

  default com.intellij.openapi.module.Module getModule() {
    com.intellij.psi.PsiElement element = getIdentifyingPsiElement();
    return element == null ? null : com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement(element);
  }

  /** A model element that belongs to a module and stands on no PSI element. */
  abstract class ModuleBase implements CommonModelElement {
    @Override
    public abstract com.intellij.openapi.module.Module getModule();
  }

  /** A model element that stands on a PSI element (an annotation, a class, a member). */
  abstract class PsiBase implements CommonModelElement {
    public abstract com.intellij.psi.PsiElement getPsiElement();

    @Override
    public com.intellij.psi.PsiElement getIdentifyingPsiElement() {
      return getPsiElement();
    }
  }
}
