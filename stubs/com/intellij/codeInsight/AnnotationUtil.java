// Stand-in for the IDE platform's AnnotationUtil: only what this project calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiModifierListOwner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AnnotationUtil {
  private AnnotationUtil() {
  }

  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, String qualifiedName) {
    return owner == null ? null : owner.getAnnotation(qualifiedName);
  }

  /** The values of an array attribute, or the single value as a list of one. */
  public static List<PsiAnnotationMemberValue> arrayAttributeValues(PsiAnnotationMemberValue attributeValue) {
    if (attributeValue instanceof PsiArrayInitializerMemberValue array) return Arrays.asList(array.getInitializers());
    return attributeValue == null ? Collections.emptyList() : Collections.singletonList(attributeValue);
  }
}
