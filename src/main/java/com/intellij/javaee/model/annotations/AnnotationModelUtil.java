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
