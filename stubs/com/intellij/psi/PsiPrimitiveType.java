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
}
