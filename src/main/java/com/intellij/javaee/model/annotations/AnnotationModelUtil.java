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
    // findAttributeValue also gives the annotation type's default, so defaultValue is used only
    // when neither a written value nor a default is found.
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
      // Quotes are stripped only when the text has at least two characters and starts and ends
      // with one. For example, "a" gives a, and a lone quote stays as it is.
      text = written != null && written.length() > 1 && written.startsWith("\"") && written.endsWith("\"")
             ? written.substring(1, written.length() - 1) : written;
    }
    // The text is fixed here, so the returned value does not follow later edits of the annotation.
    return () -> text;
  }

  /**
   * The value of the attribute as the class asks: an enum constant (by the name after the last dot), a boolean, or the
   * string; a value with nothing when the annotation or the attribute is missing.
   */
  public static <T> GenericValue<T> getObjectValue(PsiAnnotation annotation, String attributeName, Class<T> valueClass) {
    // A null annotation gives a value with nothing instead of an exception.
    final PsiAnnotationMemberValue value = annotation == null ? null : annotation.findAttributeValue(attributeName);
    final T result = value == null ? null : convert(value, valueClass);
    return AnnotationGenericValue.getInstance(result, annotation, value);
  }

  /** One value per constant in the enum array attribute (or its single constant). */
  public static <E extends Enum<E>> java.util.List<AnnotationGenericValue<E>> getEnumArrayValue(PsiAnnotation annotation, String attributeName,
                                                                                              Class<E> enumClass) {
    final java.util.List<AnnotationGenericValue<E>> result = new java.util.ArrayList<>();
    if (annotation == null) return result;
    for (PsiAnnotationMemberValue value : com.intellij.codeInsight.AnnotationUtil.arrayAttributeValues(annotation.findAttributeValue(attributeName))) {
      // A constant that matches no enum name still adds an entry holding null, so there is one
      // entry per written element.
      result.add(AnnotationGenericValue.getInstance(convert(value, enumClass), annotation, value));
    }
    return result;
  }

  /** One value per class literal in the class array attribute (or its single class). */
  public static java.util.List<AnnotationGenericValue<com.intellij.psi.PsiClass>> getPsiClassArrayValue(PsiAnnotation annotation, String attributeName) {
    final java.util.List<AnnotationGenericValue<com.intellij.psi.PsiClass>> result = new java.util.ArrayList<>();
    if (annotation == null) return result;
    for (PsiAnnotationMemberValue value : com.intellij.codeInsight.AnnotationUtil.arrayAttributeValues(annotation.findAttributeValue(attributeName))) {
      // Every element adds an entry, whatever it resolves to, so the list matches the written
      // elements one to one.
      result.add(AnnotationGenericValue.getInstance(new com.intellij.jam.JamClassAttributeElement(value, null).getValue(), annotation, value));
    }
    return result;
  }

  private static <T> T convert(PsiAnnotationMemberValue value, Class<T> valueClass) {
    // A literal whose value already has the requested class is returned as it is, for example true
    // for Boolean.class.
    final Object literal = value instanceof PsiLiteral ? ((PsiLiteral)value).getValue() : null;
    if (valueClass.isInstance(literal)) return valueClass.cast(literal);
    final String text = value.getText();
    if (text == null) return null;
    if (valueClass.isEnum()) {
      // Everything after the last dot is the name, so FetchType.LAZY and
      // javax.persistence.FetchType.LAZY both give LAZY. With no dot, lastIndexOf returns -1 and
      // the whole text is used.
      final String name = text.substring(text.lastIndexOf('.') + 1).trim();
      for (T constant : valueClass.getEnumConstants()) {
        if (((Enum<?>)constant).name().equals(name)) return constant;
      }
      // A name that matches no constant gives null instead of an exception.
      return null;
    }
    if (valueClass == Boolean.class) {
      // Text other than exactly true or false, such as a constant reference, gives null.
      return "true".equals(text.trim()) ? valueClass.cast(Boolean.TRUE) : "false".equals(text.trim()) ? valueClass.cast(Boolean.FALSE) : null;
    }
    // This line is reached for String only when the value is not a string literal, so it returns
    // source text such as A + B. Every other class gets null.
    return valueClass == String.class ? valueClass.cast(text) : null;
  }
}
