// Stand-in for the IDE platform's PsiPrimitiveType: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class PsiPrimitiveType extends PsiType {
  private final String myName;
  private final String myBoxedName;

  PsiPrimitiveType(String name, String boxedName) {
    myName = name;
    myBoxedName = boxedName;
  }

  @Override
  public @NotNull String getCanonicalText() {
    return myName;
  }

  public @NotNull String getBoxedTypeName() {
    return myBoxedName;
  }

  /** The primitive type a boxed type holds, or null. */
  public static PsiPrimitiveType getUnboxedType(PsiType type) {
    if (type == null) return null;
    for (PsiPrimitiveType p : new PsiPrimitiveType[]{BYTE, CHAR, DOUBLE, FLOAT, INT, LONG, SHORT, BOOLEAN}) {
      if (p.myBoxedName.equals(type.getCanonicalText())) return p;
    }
    return null;
  }

  /**
   * Never null here, unlike the platform when the class is unresolved.
   */
  public PsiClassType getBoxedType(PsiElement context) {
    return new PsiClassType() {
      @Override
      public String getCanonicalText() {
        return myBoxedName;
      }
    };
  }
}
