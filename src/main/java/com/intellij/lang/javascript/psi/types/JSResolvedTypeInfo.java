package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * What a resolvable type resolved to: an enum, an enum member (literal) or something else, with the type of the enum's
 * values (for a member, the type of its value; for an enum, the union of its members' literal types, if all have one).
 * It may also carry the declaration it resolved to and, for a type alias, the type the alias stands for.
 */
public final class JSResolvedTypeInfo {
  /**
   * Neither an enum nor a literal, with no value type, declaration or aliased type.
   */
  public static final JSResolvedTypeInfo UNRESOLVED = new JSResolvedTypeInfo(false, false, null);

  private final boolean myEnum;
  private final boolean myEnumLiteral;
  @Nullable private final JSType myValueType;
  @Nullable private final PsiElement myDeclaration;
  @Nullable private final JSType myAliasedType;

  /**
   * Declaration and aliased type stay null.
   */
  public JSResolvedTypeInfo(boolean isEnum, boolean isEnumLiteral, @Nullable JSType valueType) {
    this(isEnum, isEnumLiteral, valueType, null, null);
  }

  public JSResolvedTypeInfo(boolean isEnum, boolean isEnumLiteral, @Nullable JSType valueType, @Nullable PsiElement declaration,
                            @Nullable JSType aliasedType) {
    myEnum = isEnum;
    myEnumLiteral = isEnumLiteral;
    myValueType = valueType;
    myDeclaration = declaration;
    myAliasedType = aliasedType;
  }

  /**
   * The declaration the type resolved to, if it is of the given class.
   */
  @Nullable
  public <T extends PsiElement> T getDeclarationOfType(@NotNull Class<T> declarationClass) {
    // isInstance is false for null, so a missing declaration gives null whatever class is asked
    // for.
    return declarationClass.isInstance(myDeclaration) ? declarationClass.cast(myDeclaration) : null;
  }

  /**
   * The declarations the type resolved to: the one it carries, or none.
   */
  @NotNull
  public java.util.List<PsiElement> getDeclarations() {
    // An immutable list of at most one element.
    return myDeclaration == null ? java.util.List.of() : java.util.List.of(myDeclaration);
  }

  /**
   * For a type alias, the type it stands for.
   */
  @Nullable
  public JSType getAliasedType() {
    return myAliasedType;
  }

  /**
   * An enum all of whose members have literal values.
   */
  public boolean isEnumWithLiteralValues() {
    // A value type is given to an enum only when every member has a literal type, so its presence
    // is the test.
    return myEnum && myValueType != null;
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
