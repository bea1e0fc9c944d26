package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveFunctionType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSSymbolType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the type a name stands for.
 */
public final class JSNamedTypeFactory {
  private JSNamedTypeFactory() {
  }

  /**
   * With builtInNames, the names of the built-in types give those types: the lower-case spelling the primitive
   * (string), the capitalized one its object wrapper (String), and any, unknown, null, undefined, void, never, object,
   * Object and Function their types; every other name is a named type.
   */
  @NotNull
  public static JSType createType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSTypeContext context,
                                  boolean explicitlyDeclared, boolean builtInNames) {
    if (builtInNames) {
      JSType builtIn = createBuiltInType(name, source, context);
      if (builtIn != null) return builtIn;
    }
    return new JSTypeImpl(name, source, context, explicitlyDeclared);
  }

  /**
   * The namespace an implicit declaration is in, on the side (static or instance) the declaration is on.
   */
  @NotNull
  public static JSNamespace buildJSNamespace(@NotNull JSImplicitElementStructure structure) {
    return new JSNamespaceImpl(structure.getNamespace(), structure.getJSContext(), JSTypeSource.EMPTY);
  }

  private static JSType createBuiltInType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSTypeContext context) {
    return switch (name) {
      case "string" -> new JSStringType(true, source, context);
      case "String" -> new JSStringType(false, source, context);
      case "number" -> new JSNumberType(true, source, context);
      case "Number" -> new JSNumberType(false, source, context);
      case "boolean" -> new JSBooleanType(true, source, context);
      case "Boolean" -> new JSBooleanType(false, source, context);
      case "bigint" -> new JSBigIntType(true, source, context);
      case "BigInt" -> new JSBigIntType(false, source, context);
      case "symbol" -> new JSSymbolType(true, source, context);
      case "Symbol" -> new JSSymbolType(false, source, context);
      case "any", "*" -> JSAnyType.get(source.getSourceElement(), source.isTypeScript());
      case "unknown", "?" -> source.isTypeScript() ? JSUnknownType.TS_INSTANCE : JSUnknownType.JS_INSTANCE;
      case "null" -> new JSNullType(source);
      case "undefined" -> new JSUndefinedType(source);
      case "void" -> new JSVoidType(true, source, context);
      case "never" -> new TypeScriptNeverJSTypeImpl(source);
      case "object", "Object" -> new JSObjectType(source, context);
      case "Function" -> new JSPrimitiveFunctionType(source, context);
      default -> null;
    };
  }
}
