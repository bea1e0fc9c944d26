// Stand-in for the IDE platform's CommonModelElement (an element of a JAM or DOM model): only what this project calls.
package com.intellij.jam.model.common;

public interface CommonModelElement {

  /** A model element that stands on a PSI element (an annotation, a class, a member). */
  abstract class PsiBase implements CommonModelElement {
    public abstract com.intellij.psi.PsiElement getPsiElement();
  }
}
