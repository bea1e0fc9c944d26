package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSWrappedTypeBase;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The instance that new makes from a value of the given constructor type.
 */
public final class JSApplyNewType extends JSWrappedTypeBase implements JSEvaluableType {
  public JSApplyNewType(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  public JSApplyNewType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @Override
  @NotNull
  protected JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new JSApplyNewType(type, source);
  }

  /**
   * What new makes of a value whose type has a construct signature (a function is no such type): that signature's
   * return type; else itself.
   */
  @Override
  @org.jetbrains.annotations.Nullable
  protected JSType substituteImpl(@NotNull com.intellij.lang.javascript.psi.JSTypeSubstitutionContext context) {
    JSType constructor = getType().substitute();
    // A plain function type is not taken as a construct signature, so new on it stays unevaluated.
    JSType signature = constructor instanceof com.intellij.lang.javascript.psi.JSFunctionType ? null
                       : constructor.getFunctionTypes(new com.intellij.util.ProcessingContext(), true).findFirst().orElse(null);
    JSType instance = signature instanceof com.intellij.lang.javascript.psi.JSFunctionType function ? function.getReturnType() : null;
    // Returning this keeps the unevaluated InstanceType<...> form when no construct signature
    // gives a return type.
    return instance != null ? instance : this;
  }

  @Override
  @NotNull
  protected String getTextPrefix() {
    return "InstanceType<";
  }

  /**
   * The type a function stands for as a constructor, on the static side: for a function declared as a constructor,
   * and, with byName, for one whose name starts with a capital (function Point() {}); null otherwise.
   */
  @org.jetbrains.annotations.Nullable
  public static JSType getTypeFromConstructorName(@NotNull com.intellij.lang.javascript.psi.JSFunction function,
                                                  @NotNull com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context,
                                                  boolean byName, boolean instance) {
    String name = function.getName();
    // A nameless function never stands for a named type.
    if (name == null || name.isEmpty()) return null;
    // With byName, function Point() {} qualifies and function point() {} does not. A declared
    // constructor qualifies regardless of its name.
    if (!function.isConstructor() && !(byName && Character.isUpperCase(name.charAt(0)))) return null;
    // The instance flag picks INSTANCE, otherwise STATIC, as the context of the named type.
    return com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createType(
      name, com.intellij.lang.javascript.psi.types.JSTypeSourceFactory.createTypeSource(function, false),
      instance ? com.intellij.lang.javascript.psi.types.JSContext.INSTANCE : com.intellij.lang.javascript.psi.types.JSContext.STATIC);
  }
}
