package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a CommonJS require("module") call: what the module exports.
 */
public final class JSRequireCallExpressionType extends JSTypeBaseImpl implements JSEvaluableType {
  @NotNull private final String myModulePath;

  /**
   * Above this many modules one require matches, none of them is evaluated.
   */
  public static final int MAX_MODULES_TO_EVALUATE = 5;

  /**
   * The require of a module named by the type of the argument: a string literal type names the module itself.
   */
  public JSRequireCallExpressionType(@NotNull JSType argumentType, @NotNull JSTypeSource source) {
    // A string literal type gives its literal as the path. Any other argument type gives its type
    // text, so two requires whose argument types print alike are equivalent.
    this(argumentType instanceof com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl literal ? literal.getLiteral()
                                                                                                          : argumentType.getTypeText(),
         source);
  }

  public JSRequireCallExpressionType(@NotNull String modulePath, @NotNull JSTypeSource source) {
    super(source);
    myModulePath = modulePath;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // For example, the path ./a prints as require("./a").
    builder.append("require(\"" + myModulePath + "\")");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myModulePath.equals(((JSRequireCallExpressionType)type).myModulePath);
  }

  @Override
  protected int hashCodeImpl() {
    // Only the path decides equivalence; the class name is mixed in so this hash differs from a
    // hash of the bare path.
    return Objects.hash(getClass().getName(), myModulePath);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // The copy keeps the module path and changes only the source.
    return new JSRequireCallExpressionType(myModulePath, source);
  }
}
