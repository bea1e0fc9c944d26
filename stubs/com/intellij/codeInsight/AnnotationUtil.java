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
  public static final int CHECK_HIERARCHY = 0x01;

  private AnnotationUtil() {
  }

  /** With CHECK_HIERARCHY a class counts as annotated when one of its supertypes is. */
  public static boolean isAnnotated(PsiModifierListOwner owner, String annotationFqn, int flags) {
    if (owner.getAnnotation(annotationFqn) != null) return true;
    // Only classes climb the hierarchy here; the platform also checks super methods.
    if ((flags & CHECK_HIERARCHY) != 0 && owner instanceof com.intellij.psi.PsiClass psiClass) {
      for (com.intellij.psi.PsiClass superClass : psiClass.getSupers()) {
        if (isAnnotated(superClass, annotationFqn, flags)) return true;
      }
    }
    return false;
  }

  public static boolean isAnnotated(PsiModifierListOwner owner, java.util.Collection<String> annotations, int flags) {
    for (String annotation : annotations) {
      if (isAnnotated(owner, annotation, flags)) return true;
    }
    return false;
  }

  /** The first of the annotations the owner carries. */
  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, java.util.Collection<String> qualifiedNames) {
    for (String name : qualifiedNames) {
      PsiAnnotation annotation = findAnnotation(owner, name);
      if (annotation != null) return annotation;
    }
    return null;
  }

  /** The annotations of the names that the owner carries. */
  public static PsiAnnotation[] findAnnotations(PsiModifierListOwner owner, java.util.Collection<String> qualifiedNames) {
    java.util.List<PsiAnnotation> result = new java.util.ArrayList<>();
    for (String name : qualifiedNames) {
      PsiAnnotation annotation = findAnnotation(owner, name);
      if (annotation != null) result.add(annotation);
    }
    return result.toArray(PsiAnnotation.EMPTY_ARRAY);
  }

  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, String qualifiedName) {
    return owner == null ? null : owner.getAnnotation(qualifiedName);
  }

  /** The first of the annotations the owner carries. */
  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, String... qualifiedNames) {
    for (String name : qualifiedNames) {
      PsiAnnotation annotation = findAnnotation(owner, name);
      if (annotation != null) return annotation;
    }
    return null;
  }

  /** The values of an array attribute, or the single value as a list of one. */
  public static List<PsiAnnotationMemberValue> arrayAttributeValues(PsiAnnotationMemberValue attributeValue) {
    if (attributeValue instanceof PsiArrayInitializerMemberValue array) return Arrays.asList(array.getInitializers());
    return attributeValue == null ? Collections.emptyList() : Collections.singletonList(attributeValue);
  }

  /** The string value of the attribute (value when the name is null), null when unset or not a string literal. */
  public static String getStringAttributeValue(PsiAnnotation annotation, String attributeName) {
    PsiAnnotationMemberValue value = annotation.findAttributeValue(attributeName == null ? "value" : attributeName);
    return value instanceof com.intellij.psi.PsiLiteral literal && literal.getValue() instanceof String s ? s : null;
  }
}
