package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A member a class should have (from an interface it implements or a class it extends), the element that declares
 * it, and what is wrong with the class's version: missing (UNIMPLEMENTED) or of a type that does not fit
 * (INCOMPATIBLE).
 */
public final class TypeScriptMemberInfo {
  public enum Kind { UNIMPLEMENTED, INCOMPATIBLE }

  /**
   * The member may be null, so callers that need it must check. The declaring element is always
   * present.
   */
  @Nullable private final JSRecordType.TypeMember myMember;
  @NotNull private final PsiElement myElement;
  @NotNull private final Kind myKind;

  /**
   * The constructor is private, so instances come only from create.
   */
  private TypeScriptMemberInfo(@Nullable JSRecordType.TypeMember member, @NotNull PsiElement element, @NotNull Kind kind) {
    myMember = member;
    myElement = element;
    myKind = kind;
  }

  /** A member the class does not implement yet. */
  @NotNull
  public static TypeScriptMemberInfo create(@Nullable JSRecordType.TypeMember member, @NotNull PsiElement element) {
    // The kind defaults to UNIMPLEMENTED. The three-argument form is needed for INCOMPATIBLE.
    return create(member, element, Kind.UNIMPLEMENTED);
  }

  @NotNull
  public static TypeScriptMemberInfo create(@Nullable JSRecordType.TypeMember member, @NotNull PsiElement element, @NotNull Kind kind) {
    return new TypeScriptMemberInfo(member, element, kind);
  }

  @Nullable
  public JSRecordType.TypeMember getMember() {
    return myMember;
  }

  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  @NotNull
  public Kind getKind() {
    return myKind;
  }
}
