// Stand-in for the IDE platform's PsiClassType: only what this project calls.
package com.intellij.psi;

public abstract class PsiClassType extends PsiType {
  public String getClassName() { return getPresentableText(); }

  /** The class the type names, null when unknown. */
  public PsiClass resolve() { return null; }

  /** The types the class directly extends and implements, from its supers. */
  public PsiType[] getSuperTypes() {
    PsiClass psiClass = resolve();
    if (psiClass == null) return new PsiType[0];
    java.util.List<PsiType> result = new java.util.ArrayList<>();
    PsiElementFactory factory = new PsiElementFactory() {};
    for (PsiClass superClass : psiClass.getSupers()) result.add(factory.createType(superClass));
    return result.toArray(new PsiType[0]);
  }

  /** The class and what its type parameters stand for. */
  public interface ClassResolveResult {
    PsiClass getElement();

    PsiSubstitutor getSubstitutor();
  }

  public ClassResolveResult resolveGenerics() {
    PsiClass psiClass = resolve();
    return new ClassResolveResult() {
      @Override
      public PsiClass getElement() { return psiClass; }

      @Override
      public PsiSubstitutor getSubstitutor() { return PsiSubstitutor.EMPTY; }
    };
  }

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
