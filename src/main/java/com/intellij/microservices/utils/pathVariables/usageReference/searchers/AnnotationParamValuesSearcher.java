/*
 * Finds path variable definitions by walking outward from the context through every enclosing UAST
 * declaration, for example parameter, then method, then class. For each declaration annotated with
 * myAnno, AnnotationParamSearcherUtils passes the values of attribute myParamName to the
 * processor. The walk stops with false as soon as the processor asks to stop.
 */
package com.intellij.microservices.utils.pathVariables.usageReference.searchers;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.microservices.url.parameters.PathVariableDefinitionsSearcher;
import com.intellij.microservices.url.parameters.PathVariablePsiElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

public final class AnnotationParamValuesSearcher implements PathVariableDefinitionsSearcher {
  /**
   * Passed to AnnotationUtil.findAnnotation, which matches annotations by qualified name.
   */
  private final String myAnno;
  private final String myParamName;

  public AnnotationParamValuesSearcher(@NotNull String anno, @NotNull String paramName) {
    myAnno = anno;
    myParamName = paramName;
  }

  @Override
  public boolean processDefinitions(@NotNull PsiElement context, @NotNull Processor<? super PathVariablePsiElement> processor) {
    UDeclaration uMember = UastContextKt.getUastParentOfType(context, UDeclaration.class);
    while (uMember != null) {
      PsiElement sourcePsi = uMember.getJavaPsi();
      // Declarations without a modifier list are skipped, but the walk still continues outward.
      if (sourcePsi instanceof PsiModifierListOwner) {
        PsiModifierListOwner modListOwner = (PsiModifierListOwner)sourcePsi;
        PsiAnnotation annotation = AnnotationUtil.findAnnotation(modListOwner, myAnno);
        // A false result means the processor asked to stop, so the rest of the walk is abandoned.
        if (annotation != null && !AnnotationParamSearcherUtils.processAnnotationParams(annotation, myParamName, processor)) {
          return false;
        }
      }
      // Inner declarations are therefore processed before outer ones.
      uMember = UastUtils.getParentOfType(uMember, UDeclaration.class);
    }
    return true;
  }
}
