/*
 * Records where a type comes from as an immutable value: an optional PSI element, a source
 * language and a flag for explicit declaration. The three constants cover element-less sources for
 * inferred JavaScript, inferred TypeScript and explicit JavaScript. Equality and hashing compare
 * the element by identity, so two sources are equal only when they hold the very same element
 * object (or both hold none), the same language and the same flag.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a type comes from: the element it was made from, the language it was written in and whether it was
 * declared explicitly.
 */
public final class JSTypeSource {
  /**
   * ECMA is a value of its own, so a source with it answers false to both isJavaScript and
   * isTypeScript.
   */
  public enum SourceLanguage { JS, TS, ECMA }

  public static final JSTypeSource EMPTY = new JSTypeSource(SourceLanguage.JS, false);
  public static final JSTypeSource EMPTY_TS = new JSTypeSource(SourceLanguage.TS, false);
  /**
   * Explicit, but with no element and the JS language, so isTypeScript is false for it.
   */
  public static final JSTypeSource EXPLICITLY_DECLARED = new JSTypeSource(SourceLanguage.JS, true);

  @Nullable private final PsiElement mySourceElement;
  @NotNull private final SourceLanguage myLanguage;
  private final boolean myExplicitlyDeclared;

  public JSTypeSource(@NotNull SourceLanguage language, boolean explicitlyDeclared) {
    this(null, language, explicitlyDeclared);
  }

  public JSTypeSource(@Nullable PsiElement sourceElement, @NotNull SourceLanguage language, boolean explicitlyDeclared) {
    mySourceElement = sourceElement;
    myLanguage = language;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  @Nullable
  public PsiElement getSourceElement() {
    return mySourceElement;
  }

  @NotNull
  public SourceLanguage getLanguage() {
    return myLanguage;
  }

  public boolean isExplicitlyDeclared() {
    return myExplicitlyDeclared;
  }

  public boolean isTypeScript() {
    return myLanguage == SourceLanguage.TS;
  }

  public boolean isJavaScript() {
    return myLanguage == SourceLanguage.JS;
  }

  public boolean isEcma() {
    return myLanguage == SourceLanguage.ECMA;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSTypeSource that && mySourceElement == that.mySourceElement && myLanguage == that.myLanguage &&
           myExplicitlyDeclared == that.myExplicitlyDeclared;
  }

  @Override
  public int hashCode() {
    // identityHashCode matches the == test in equals, and identityHashCode(null) is 0, so
    // element-less sources hash on language and flag alone.
    return Objects.hash(System.identityHashCode(mySourceElement), myLanguage, myExplicitlyDeclared);
  }

  /**
   * Whether the type was written rather than inferred.
   */
  public boolean isStrict() {
    return myExplicitlyDeclared;
  }

  /**
   * The file the type was made in; null without a source element.
   */
  @Nullable
  public com.intellij.psi.PsiFile getScope() {
    // Every source built by the two-argument constructor, the constants among them, gives null
    // here.
    return mySourceElement == null ? null : mySourceElement.getContainingFile();
  }
}
