package com.intellij.javaee.model.annotations;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiLiteral;
import com.intellij.util.xml.GenericValue;

/**
 * Reads the values of annotation attributes.
 */
public final class AnnotationModelUtil {
  private AnnotationModelUtil() {
  }

  /** The classes of a class-array attribute ({A.class, B.class}, or a single A.class); a value that names no class gives null. */
  public static java.util.List<AnnotationGenericValue<com.intellij.psi.PsiClass>> getPsiClassArrayValue(PsiAnnotation annotation, String attributeName) {
    java.util.List<AnnotationGenericValue<com.intellij.psi.PsiClass>> result = new java.util.ArrayList<>();
    for (PsiAnnotationMemberValue value : com.intellij.codeInsight.AnnotationUtil.arrayAttributeValues(annotation.findAttributeValue(attributeName))) {
      com.intellij.psi.PsiType type = value instanceof com.intellij.psi.PsiClassObjectAccessExpression literal && literal.getOperand() != null
                                      ? literal.getOperand().getType() : null;
      result.add(new AnnotationGenericValue<>(type instanceof com.intellij.psi.PsiClassType classType ? classType.resolve() : null));
    }
    return result;
  }

  /** The string of the attribute (a literal's value, else its text without quotes); the default when it is unset. */
  public static GenericValue<String> getStringValue(PsiAnnotation annotation, String attributeName, String defaultValue) {
    final PsiAnnotationMemberValue value = annotation.findAttributeValue(attributeName);
    final String text;
    if (value == null) {
      text = defaultValue;
    }
    else if (value instanceof PsiLiteral literal && literal.getValue() instanceof String string) {
      text = string;
    }
    else {
      final String written = value.getText();
      text = written != null && written.length() > 1 && written.startsWith("\"") && written.endsWith("\"")
             ? written.substring(1, written.length() - 1) : written;
    }
    return () -> text;
  }
}
