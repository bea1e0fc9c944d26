// Stand-in for the IDE platform's PsiNameHelper: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiNameHelper {
  /** The part after the last dot, type arguments left out: "a.b.C<D>" gives "C". */
  public static String getShortClassName(String referenceText) {
    int lt = referenceText.indexOf('<');
    String raw = lt < 0 ? referenceText : referenceText.substring(0, lt);
    return raw.substring(raw.lastIndexOf('.') + 1);
  }

  public static PsiNameHelper getInstance(Project project) {
    return new PsiNameHelper();
  }

  /** Whether the text is a Java identifier (keywords included, as the text alone cannot tell them here). */
  public boolean isIdentifier(String text) {
    if (text == null || text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) return false;
    for (int i = 1; i < text.length(); i++) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) return false;
    }
    return true;
  }

  /** Whether each dot-separated part of the text is an identifier. */
  public boolean isQualifiedName(String text) {
    if (text == null || text.isEmpty()) return false;
    for (String part : text.split("\\.", -1)) {
      if (!isIdentifier(part)) return false;
    }
    return true;
  }
}
