package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the sources of types: the element, its dialect, and whether the type is declared explicitly.
 */
public final class JSTypeSourceFactory {
  private JSTypeSourceFactory() {
  }

  /**
   * The same source, with another element as its source element.
   */
  @NotNull
  public static JSTypeSource copyTypeSource(@NotNull JSTypeSource source, @Nullable PsiElement element) {
    // Keeps the language and the explicit flag of the given source; only the element changes, and
    // it may be null.
    return new JSTypeSource(element, source.getLanguage(), source.isExplicitlyDeclared());
  }

  /** The source of a type the code does not write out. */
  @NotNull
  public static JSTypeSource createTypeSource(@Nullable PsiElement element) {
    return createTypeSource(element, false);
  }

  @NotNull
  public static JSTypeSource createTypeSource(@Nullable PsiElement element, boolean explicitlyDeclared) {
    // Only a TypeScript dialect gives a TS source; a null element, or any other dialect, gives a
    // JS source.
    boolean typeScript = element != null && DialectOptionHolder.forLanguage(element.getLanguage()) == DialectOptionHolder.TS;
    return new JSTypeSource(element, typeScript ? JSTypeSource.SourceLanguage.TS : JSTypeSource.SourceLanguage.JS, explicitlyDeclared);
  }
}
