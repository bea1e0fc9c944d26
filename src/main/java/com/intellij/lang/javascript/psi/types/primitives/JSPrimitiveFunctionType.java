/*
 * Special named type for the Function type. It adds only its printed name, Function, which is the
 * same in every text format and language, and inherits everything else, assignability included.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The Function type of any callable.
 */
public class JSPrimitiveFunctionType extends JSSpecialNamedTypeImpl {
  public JSPrimitiveFunctionType(@NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(source, staticOrInstance);
  }

  public JSPrimitiveFunctionType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Unlike JSObjectType, no isTypeScript() check is made, so both languages print the same name.
    builder.append("Function");
  }
}
