package com.intellij.persistence.util;

import com.intellij.psi.PsiType;

/**
 * A Java type taken apart: the container kind (null for a plain type), the type itself and the container's type
 * arguments (for a map: the value first, then the key).
 */
public class JavaTypeInfo {
  public final JavaContainerType containerType;
  public final PsiType baseType;
  /**
   * For an array, the single component type. For a plain or raw type, empty. For a map with two
   * arguments, the value is at 0 and the key at 1.
   */
  public final PsiType[] parameters;

  public JavaTypeInfo(JavaContainerType containerType, PsiType baseType, PsiType[] parameters) {
    this.containerType = containerType;
    this.baseType = baseType;
    this.parameters = parameters;
  }
}
