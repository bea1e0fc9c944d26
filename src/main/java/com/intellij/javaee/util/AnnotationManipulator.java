package com.intellij.javaee.util;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.util.IncorrectOperationException;

/**
 * How annotations of a member are found, added and removed, so that annotation text can be written into different
 * models of one member.
 */
public interface AnnotationManipulator {
  /** Works on the member's PSI: annotations are parsed from text and put first in its modifier list. */
  AnnotationManipulator PSI_MANIPULATOR = new AnnotationManipulator() {
    @Override
    public PsiAnnotation findAnnotation(PsiModifierListOwner owner, String qualifiedName) {
      // Looks up the annotation on the PSI member.
      return AnnotationUtil.findAnnotation(owner, qualifiedName);
    }

    @Override
    public void addAnnotation(PsiModifierListOwner owner, String annotationText) throws IncorrectOperationException {
      // The owner must have a modifier list. The assertion reports the owner when it does not.
      final PsiModifierList modifierList = owner.getModifierList();
      assert modifierList != null : owner;
      // The owner is the context for parsing the text. Passing null as the anchor puts the new
      // annotation before everything else in the list.
      modifierList.addAfter(JavaPsiFacade.getElementFactory(owner.getProject()).createAnnotationFromText(annotationText, owner), null);
    }

    @Override
    public void removeAnnotation(PsiAnnotation annotation) throws IncorrectOperationException {
      // Deletes the annotation from the PSI tree.
      annotation.delete();
    }
  };

  PsiAnnotation findAnnotation(PsiModifierListOwner owner, String qualifiedName);

  void addAnnotation(PsiModifierListOwner owner, String annotationText) throws IncorrectOperationException;

  void removeAnnotation(PsiAnnotation annotation) throws IncorrectOperationException;
}
