// Stand-in for the IDE platform's PsiClassType: only what this project calls.
package com.intellij.psi;

public abstract class PsiClassType extends PsiType {
  public String getClassName() { return getPresentableText(); }

  /** The class the type names, null when unknown. */
  public PsiClass resolve() { return null; }

  /** The type arguments, read from the canonical text (java.util.Map<K, V> gives K and V). */
  public PsiType[] getParameters() {
    String text = getCanonicalText();
    int open = text.indexOf('<');
    if (open < 0 || !text.endsWith(">")) return new PsiType[0];
    java.util.List<PsiType> result = new java.util.ArrayList<>();
    int depth = 0, start = open + 1;
    for (int i = start; i < text.length() - 1; i++) {
      char c = text.charAt(i);
      if (c == '<') depth++;
      else if (c == '>') depth--;
      else if (c == ',' && depth == 0) {
        result.add(new PsiClassReferenceType(text.substring(start, i).trim()));
        start = i + 1;
      }
    }
    result.add(new PsiClassReferenceType(text.substring(start, text.length() - 1).trim()));
    return result.toArray(new PsiType[0]);
  }
}
