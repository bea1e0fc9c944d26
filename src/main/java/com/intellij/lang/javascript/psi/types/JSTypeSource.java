package com.intellij.lang.javascript.psi.types;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Where a type comes from: the language it was written in and whether it was declared explicitly.
 */
public final class JSTypeSource {
  public enum SourceLanguage { JS, TS, ECMA }

  public static final JSTypeSource EMPTY = new JSTypeSource(SourceLanguage.JS, false);
  public static final JSTypeSource EMPTY_TS = new JSTypeSource(SourceLanguage.TS, false);
  public static final JSTypeSource EXPLICITLY_DECLARED = new JSTypeSource(SourceLanguage.JS, true);

  @NotNull private final SourceLanguage myLanguage;
  private final boolean myExplicitlyDeclared;

  public JSTypeSource(@NotNull SourceLanguage language, boolean explicitlyDeclared) {
    myLanguage = language;
    myExplicitlyDeclared = explicitlyDeclared;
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
    return o instanceof JSTypeSource that && myLanguage == that.myLanguage && myExplicitlyDeclared == that.myExplicitlyDeclared;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myLanguage, myExplicitlyDeclared);
  }
}
