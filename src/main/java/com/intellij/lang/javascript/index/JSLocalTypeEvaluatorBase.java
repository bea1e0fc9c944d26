package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Type rules of operators that need no resolve.
 */
public final class JSLocalTypeEvaluatorBase {
  private JSLocalTypeEvaluatorBase() {
  }

  /**
   * The type of a + b from its operand types: string when either side is a string, bigint when both are bigint,
   * number when both are numbers, booleans, null or undefined; any when a side is any; null when it cannot be told.
   */
  @Nullable
  public static JSType evaluatePlusForExpandedTypes(@NotNull JSBinaryExpression expression, @Nullable JSType left, @Nullable JSType right) {
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(expression, true);
    // String is checked before null: a string on one side makes the sum a string even when the
    // other side's type is unknown.
    if (left instanceof JSStringType || right instanceof JSStringType) return new JSStringType(true, source, JSTypeContext.INSTANCE);
    if (left == null || right == null) return null;
    // Any takes priority over every type but string, so string plus any is still a string.
    if (left instanceof JSAnyType || right instanceof JSAnyType) return JSAnyType.get(expression, false);
    if (left instanceof JSBigIntType && right instanceof JSBigIntType) return new JSBigIntType(true, source, JSTypeContext.INSTANCE);
    // Booleans, null and undefined count as numbers, as + converts them: true + null is 1. A
    // bigint mixed with a number falls through to null.
    if (isNumberLike(left) && isNumberLike(right)) return new JSNumberType(true, source, JSTypeContext.INSTANCE);
    return null;
  }

  private static boolean isNumberLike(@NotNull JSType type) {
    return type instanceof JSNumberType || type instanceof JSBooleanType || type instanceof JSNullType || type instanceof JSUndefinedType ||
           isNumericEnum(type);
  }

  /** Whether the type is an enum whose members are numbers (none has a string value). */
  private static boolean isNumericEnum(@NotNull JSType type) {
    // Only a named type can be an enum; it is resolved to find its declaration.
    TypeScriptEnum anEnum = type instanceof JSTypeImpl named ? named.resolveType().getDeclarationOfType(TypeScriptEnum.class) : null;
    // An enum with no fields counts as numeric, since noneMatch is true on an empty stream; fields
    // that are not TypeScriptEnumField are not checked.
    return anEnum != null &&
           Arrays.stream(anEnum.getFields()).noneMatch(field -> field instanceof TypeScriptEnumField member && member.getConstantValue().getAsString() != null);
  }
}
