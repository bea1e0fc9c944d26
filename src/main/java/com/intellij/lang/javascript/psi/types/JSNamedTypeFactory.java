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
import org.jetbrains.annotations.Nullable;

/**
 * Makes the type a name stands for.
 */
public final class JSNamedTypeFactory {
  /**
   * Holds only static methods; not to be instantiated.
   */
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
    // Built-in names are tried first, so with builtInNames a name such as string always gives the
    // built-in type, never a named type.
    if (builtInNames) {
      JSType builtIn = createBuiltInType(name, source, context);
      if (builtIn != null) return builtIn;
    }
    // Reached by every name that is not built in, and by every name when builtInNames is false.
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
    // Case matters: the lower-case name gives the primitive (true), the capitalized one its
    // wrapper (false).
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
      // * and ? are the JSDoc spellings of any and unknown.
      case "any", "*" -> JSAnyType.get(source.getSourceElement(), source.isTypeScript());
      // One shared instance for TypeScript and one for JavaScript; the given source and context
      // are not kept.
      case "unknown", "?" -> source.isTypeScript() ? JSUnknownType.TS_INSTANCE : JSUnknownType.JS_INSTANCE;
      case "null" -> new JSNullType(source);
      case "undefined" -> new JSUndefinedType(source);
      // void has only the primitive form; no capitalized name maps to it.
      case "void" -> new JSVoidType(true, source, context);
      case "never" -> new TypeScriptNeverJSTypeImpl(source);
      // object and Object give the same type.
      case "object", "Object" -> new JSObjectType(source, context);
      case "Function" -> new JSPrimitiveFunctionType(source, context);
      // Not a built-in name; the caller makes a named type instead.
      default -> null;
    };
  }

  /**
   * The type a name stands for, built-in names included; written when the source is.
   */
  @NotNull
  public static JSType createType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSTypeContext context) {
    // The explicit flag follows the source's own flag.
    return createType(name, source, context, source.isExplicitlyDeclared(), true);
  }

  @NotNull
  public static JSType createType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSContext context) {
    // Maps the side to a JSTypeContext, then goes the same way as the overload above.
    return createType(name, source, toTypeContext(context));
  }

  @NotNull
  private static JSTypeContext toTypeContext(@NotNull JSContext context) {
    // The switch must cover every JSContext value, because there is no default case.
    return switch (context) {
      case INSTANCE -> JSTypeContext.INSTANCE;
      case STATIC -> JSTypeContext.STATIC;
      case UNKNOWN -> JSTypeContext.UNKNOWN;
    };
  }

  /**
   * The type of a function nothing more is known of.
   */
  @NotNull
  public static JSType createFunctionType(@NotNull JSTypeSource source) {
    // Always on the instance side.
    return new JSPrimitiveFunctionType(source, JSTypeContext.INSTANCE);
  }

  @NotNull
  public static JSNamespace createNamespace(@Nullable com.intellij.lang.javascript.psi.JSQualifiedName name, @NotNull JSContext context,
                                            @Nullable com.intellij.psi.PsiElement source) {
    // Not explicitly declared.
    return createNamespace(name, context, source, false);
  }

  /**
   * The namespace of the name on the given side; explicit when code declares it as one.
   */
  @NotNull
  public static JSNamespace createNamespace(@Nullable com.intellij.lang.javascript.psi.JSQualifiedName name, @NotNull JSContext context,
                                            @Nullable com.intellij.psi.PsiElement source, boolean explicitlyDeclared) {
    return new JSNamespaceImpl(name, context, JSTypeSourceFactory.createTypeSource(source, explicitlyDeclared));
  }

  @NotNull
  public static JSNamespace createNamespace(@Nullable com.intellij.lang.javascript.psi.JSQualifiedName name, @NotNull JSContext context,
                                            @Nullable com.intellij.psi.PsiElement source, boolean explicitlyDeclared,
                                            boolean isLocal, boolean isSourceElement) {
    return createNamespace(name, context, source, explicitlyDeclared);
  }

  /**
   * The same namespace on another side.
   */
  @NotNull
  public static JSNamespace copyWithJSContext(@NotNull JSNamespace namespace, @NotNull JSContext context) {
    // Returned as it is when already on that side, or when there is no qualified name to carry
    // over.
    if (namespace.getJSContext() == context || namespace.getQualifiedName() == null) return namespace;
    // Keeps the name and the source; only the side changes.
    return new JSNamespaceImpl(namespace.getQualifiedName(), context, namespace.getSource());
  }

  /**
   * The namespace a declaration provides for members added to it later (a.x = 1 after var a = {}): its qualified
   * name on the static side; null when it has no name.
   */
  @Nullable
  public static JSNamespace buildProvidedNamespace(@NotNull com.intellij.psi.PsiElement element, boolean explicitlyDeclared) {
    com.intellij.lang.javascript.psi.JSQualifiedName name = null;
    if (element instanceof com.intellij.lang.javascript.psi.JSDefinitionExpression definition) {
      // A definition expression (a.b = ...) supplies its own provided name.
      name = com.intellij.lang.javascript.psi.JSQualifiedNameImpl.buildProvidedNamespace(definition);
    }
    else {
      // Tried in this order: qualified name, class qualified name, then simple name. A simple name
      // gives a one-part qualified name.
      String qualifiedName = element instanceof com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement named ? named.getQualifiedName()
                             : element instanceof com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass ? jsClass.getQualifiedName()
                             : element instanceof com.intellij.psi.PsiNamedElement named ? named.getName()
                             : element instanceof com.intellij.lang.javascript.psi.JSElement jsElement ? jsElement.getName() : null;
      if (qualifiedName != null) name = com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(qualifiedName);
    }
    // Always on the static side; an element without a name provides no namespace.
    return name == null ? null : createNamespace(name, JSContext.STATIC, element, explicitlyDeclared);
  }
}
