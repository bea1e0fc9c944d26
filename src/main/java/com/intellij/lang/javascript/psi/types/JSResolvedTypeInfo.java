package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.Nullable;

/**
 * What a resolvable type resolved to: an enum, an enum member (literal) or something else, with the type of the enum's
 * values (for a member, the type of its value; for an enum, the union of its members' literal types, if all have one).
 */
public final class JSResolvedTypeInfo {
  public static final JSResolvedTypeInfo UNRESOLVED = new JSResolvedTypeInfo(false, false, null);

  private final boolean myEnum;
  private final boolean myEnumLiteral;
  @Nullable private final JSType myValueType;

  public JSResolvedTypeInfo(boolean isEnum, boolean isEnumLiteral, @Nullable JSType valueType) {
    myEnum = isEnum;
    myEnumLiteral = isEnumLiteral;
    myValueType = valueType;
  }

  public boolean isEnum() {
    return myEnum;
  }

  public boolean isEnumLiteral() {
    return myEnumLiteral;
  }

  @Nullable
  public JSType getValueType() {
    return myValueType;
  }
}
