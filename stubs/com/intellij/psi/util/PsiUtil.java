// Stand-in for the IDE platform's PsiUtil: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class PsiUtil {
  /** A method of an annotation type (an attribute). */
  public static boolean isAnnotationMethod(PsiElement element) {
    return element instanceof com.intellij.psi.PsiMethod method && method.getContainingClass() != null && method.getContainingClass().isAnnotationType();
  }

  /**
   * Always false here; the platform gives true for its synthetic array class.
   */
  public static boolean isArrayClass(PsiElement element) {
    return false;
  }

  /**
   * The type argument at the index that the type gives the named class, read from the type written with its arguments
   * (java.util.Map<K, V> with index 1 gives V); null when the type is not written as that class with arguments.
   */
  public static com.intellij.psi.PsiType substituteTypeParameter(com.intellij.psi.PsiType type, String superClass, int typeParamIndex,
                                                                 boolean eraseTypeParameter) {
    String text = type == null ? null : type.getCanonicalText();
    int open = text == null ? -1 : text.indexOf('<');
    // Only the exact class written matches; the platform also reads subtypes, such as a HashMap
    // for java.util.Map.
    if (open < 0 || !text.endsWith(">") || !superClass.equals(text.substring(0, open))) return null;
    java.util.List<String> arguments = new java.util.ArrayList<>();
    int depth = 0, start = open + 1;
    for (int i = start; i < text.length() - 1; i++) {
      char c = text.charAt(i);
      if (c == '<') depth++;
      else if (c == '>') depth--;
      else if (c == ',' && depth == 0) {
        arguments.add(text.substring(start, i).trim());
        start = i + 1;
      }
    }
    arguments.add(text.substring(start, text.length() - 1).trim());
    if (typeParamIndex >= arguments.size()) return null;
    String argument = arguments.get(typeParamIndex);
    if (eraseTypeParameter && argument.indexOf('<') > 0) argument = argument.substring(0, argument.indexOf('<'));
    return new com.intellij.psi.PsiType.PsiClassReferenceType(argument);
  }

  private static final java.util.Set<String> ITERABLES =
    java.util.Set.of("java.lang.Iterable", "java.util.Collection", "java.util.List", "java.util.Set");

  /** The element type of an Iterable type written with its type argument (java.util.List<app.User> gives app.User). */
  public static com.intellij.psi.PsiType extractIterableTypeParameter(com.intellij.psi.PsiType type, boolean eraseTypeParameter) {
    String text = type == null ? null : type.getCanonicalText();
    int open = text == null ? -1 : text.indexOf('<');
    if (open < 0 || !text.endsWith(">") || !ITERABLES.contains(text.substring(0, open))) return null;
    String argument = text.substring(open + 1, text.length() - 1).trim();
    if (argument.startsWith("? extends ")) argument = argument.substring("? extends ".length());
    if (eraseTypeParameter && argument.indexOf('<') > 0) argument = argument.substring(0, argument.indexOf('<'));
    return new com.intellij.psi.PsiType.PsiClassReferenceType(argument);
  }

  public static com.intellij.psi.PsiClass resolveClassInClassTypeOnly(com.intellij.psi.PsiType type) {
    return type instanceof com.intellij.psi.PsiClassType ? ((com.intellij.psi.PsiClassType)type).resolve() : null;
  }
}
