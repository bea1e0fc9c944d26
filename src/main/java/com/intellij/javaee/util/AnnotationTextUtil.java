package com.intellij.javaee.util;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Builds the text of annotations and their values, to be parsed into PSI.
 */
public final class AnnotationTextUtil {
  private AnnotationTextUtil() {
  }

  /** The text as a Java string literal; null stays null. */
  @Nullable
  public static String quote(@Nullable String text) {
    if (text == null) return null;
    // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
    // not doubled again. For example, a"b\c becomes "a\"b\\c".
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  /**
   * The text of an annotation of the class: {@code @fqn(name = value, ...)}. The arguments are triples of name,
   * value and default; an attribute whose value is null or equals its default is left out. The one attribute
   * named {@code singleAttribute} is written without its name when it is the only one. With no attribute left the
   * text is the bare {@code @fqn}, or null unless {@code emptyAllowed}.
   */
  @Nullable
  public static String createAnnotationText(@Nullable PsiElement context, String annotationFqn, boolean emptyAllowed,
                                            @Nullable String singleAttribute, String... arguments) {
    // The arguments come as triples of name, value and default, so the count must be a multiple of
    // three.
    assert arguments.length % 3 == 0 : arguments.length;
    final List<String> names = new ArrayList<>();
    final List<String> values = new ArrayList<>();
    for (int i = 0; i < arguments.length; i += 3) {
      final String value = arguments[i + 1];
      // Values are put into the text as they are, so they must already be Java expressions, such
      // as quoted strings. With a null default, only null values are dropped.
      if (value == null || Objects.equals(value, arguments[i + 2])) continue;
      names.add(arguments[i]);
      values.add(value);
    }
    if (names.isEmpty()) return emptyAllowed ? "@" + annotationFqn : null;
    // For example, with singleAttribute "value" and only value "\"x\"" left, the text is
    // @fqn("x").
    if (names.size() == 1 && names.get(0).equals(singleAttribute)) return "@" + annotationFqn + "(" + values.get(0) + ")";
    final StringBuilder text = new StringBuilder("@").append(annotationFqn).append("(");
    for (int i = 0; i < names.size(); i++) {
      if (i > 0) text.append(", ");
      // Attributes keep the order they were given in, e.g. @fqn(a = 1, b = 2).
      text.append(names.get(i)).append(" = ").append(values.get(i));
    }
    return text.append(")").toString();
  }

  /** An array initializer of the values: null for none, the value itself for one, {@code {a, b}} otherwise. */
  @Nullable
  public static String createStringArrayInitializer(Collection<String> values) {
    // An empty collection gives null, so a caller can pass the result as a value and the attribute
    // is dropped.
    if (values.isEmpty()) return null;
    if (values.size() == 1) return values.iterator().next();
    return "{" + String.join(", ", values) + "}";
  }

  /** As {@link #createStringArrayInitializer(Collection)}, each value written between the prefix and the suffix given. */
  @Nullable
  public static String createStringArrayInitializer(Collection<String> values, String[] prefixAndSuffix) {
    final List<String> wrapped = new ArrayList<>();
    for (String value : values) {
      // prefixAndSuffix must have at least two entries. For example, with {"\"", "\""}, the values
      // a and b give {"a", "b"}.
      wrapped.add(prefixAndSuffix[0] + value + prefixAndSuffix[1]);
    }
    return createStringArrayInitializer(wrapped);
  }

  /**
   * Adds the annotations to the member, joined with those it carries already: one annotation stays single, more
   * go into the container annotation, which replaces the single ones.
   */
  public static void createMultiAnnotation(List<String> annotationTexts, PsiModifierListOwner member, String annotationFqn,
                                           String containerFqn, AnnotationManipulator manipulator) throws IncorrectOperationException {
    // Order of the joined list: entries already in the container, then the existing single
    // annotation, then the new texts.
    final List<String> all = new ArrayList<>();
    final PsiAnnotation container = manipulator.findAnnotation(member, containerFqn);
    if (container != null) {
      for (PsiAnnotationMemberValue value : AnnotationUtil.arrayAttributeValues(container.findAttributeValue("value"))) {
        all.add(value.getText());
      }
    }
    final PsiAnnotation single = manipulator.findAnnotation(member, annotationFqn);
    if (single != null) all.add(single.getText());
    all.addAll(annotationTexts);
    // With nothing to add and nothing present, the member is left untouched.
    if (all.isEmpty()) return;
    // The old annotations are removed before the joined one is added, so the member never carries
    // both forms.
    if (container != null) manipulator.removeAnnotation(container);
    if (single != null) manipulator.removeAnnotation(single);
    // For example, an existing @A(1) plus a new @A(2) gives @As({@A(1), @A(2)}). A single text is
    // added as it is.
    manipulator.addAnnotation(member, all.size() == 1 ? all.get(0) : "@" + containerFqn + "({" + String.join(", ", all) + "})");
  }
}
