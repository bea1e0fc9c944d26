/*
 * Represents the symbol primitive type. Its class and primitive spellings are both "symbol", so it
 * prints the same whatever its primitive flag. It directly accepts any other symbol type, in
 * either form, before falling back to the shared primitive rules in JSPrimitiveType.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

public class JSSymbolType extends JSPrimitiveType {

  public JSSymbolType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(primitive, source, staticOrInstance);
  }

  public JSSymbolType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    if (elementType instanceof JSSymbolType) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public String getClassTypeText() {
    return "symbol";
  }

  @Override
  @NotNull
  public String getPrimitiveTypeText() {
    return "symbol";
  }
}
