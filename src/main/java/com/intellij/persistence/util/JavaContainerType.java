package com.intellij.persistence.util;

/**
 * The kinds of container a persistent attribute's Java type may be.
 */
public enum JavaContainerType {
  COLLECTION, LIST, SET, MAP, ARRAY;

  /**
   * The type of a container of this kind holding the element type: an array of it, or the java.util interface with
   * it as the type argument, a map keyed by the key type (Object when null).
   */
  public com.intellij.psi.PsiType createCollectionType(com.intellij.psi.PsiElement context, com.intellij.psi.PsiType elementType,
                                                       @org.jetbrains.annotations.Nullable com.intellij.psi.PsiType keyType) {
    // Canonical text is fully qualified, so the parsed type does not depend on the imports around
    // the context.
    final String element = elementType.getCanonicalText();
    final String text = switch (this) {
      case COLLECTION -> "java.util.Collection<" + element + ">";
      case LIST -> "java.util.List<" + element + ">";
      case SET -> "java.util.Set<" + element + ">";
      // For example, element String with a null key gives java.util.Map<java.lang.Object,
      // java.lang.String>.
      case MAP -> "java.util.Map<" + (keyType == null ? "java.lang.Object" : keyType.getCanonicalText()) + ", " + element + ">";
      case ARRAY -> element + "[]";
    };
    return com.intellij.psi.JavaPsiFacade.getElementFactory(context.getProject()).createTypeFromText(text, context);
  }

  /**
   * Null (a plain type) and ARRAY give false; every other kind is a java.util container.
   */
  public static boolean isCollectionOrMap(JavaContainerType type) {
    return type != null && type != ARRAY;
  }
}
