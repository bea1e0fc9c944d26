/*
 * Represents the string primitive type. It spells itself "string" or "String" and uses an empty
 * string literal as its default value. Besides other string types, it directly accepts the XML and
 * XMLList types and enum types whose members check out as string.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

public class JSStringType extends JSPrimitiveType {

  /**
   * Source text of an empty string literal, with the quotes included.
   */
  private static final String DEFAULT_VALUE = "\"\"";

  public JSStringType(boolean primitive, @NotNull JSTypeSource source, @NotNull JSTypeContext staticOrInstance) {
    super(primitive, source, staticOrInstance);
  }

  public JSStringType(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    super(typeSource, inputStream);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    if (elementType instanceof JSResolvableType) {
      // XML and XMLList are matched by their type text before any resolving is done.
      if ("XML".equals(elementType.getTypeText()) || "XMLList".equals(elementType.getTypeText())) return true;

      JSResolvedTypeInfo resolvedType = ((JSResolvableType)elementType).resolveType();
      // For an enum literal, the decision is passed to checkEnumTypeForPrimitive with JSStringType
      // as the expected primitive. For a whole enum, the type is rewritten as a union of its
      // literal members and checked again.
      if (resolvedType.isEnumLiteral()) {
        return TypeScriptTypeRelations.checkEnumTypeForPrimitive(resolvedType, JSStringType.class);
      } else if (resolvedType.isEnum()) {
        var literals = JSCompositeTypeImpl.optimizeTypeIfComposite(TypeScriptTypeRelations.getAsUnionTypeIfEnumWithLiterals(elementType));
        // If the rewrite returns the same object, no literal union was obtained, so the enum is
        // rejected. This identity test also stops the method from recursing on an unchanged type.
        return literals != elementType && isDirectlyAssignableType(literals, processingContext);
      }
    }
    if (elementType instanceof JSStringType) return true;

    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  public String getClassTypeText() {
    return "String";
  }

  @Override
  @NotNull
  public String getPrimitiveTypeText() {
    return "string";
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    return DEFAULT_VALUE;
  }
}
