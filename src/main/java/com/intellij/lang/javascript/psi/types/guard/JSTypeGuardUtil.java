package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of flow typing.
 */
public final class JSTypeGuardUtil {
  private JSTypeGuardUtil() {
  }

  /**
   * The type of an expression as an operation sees it: it stands for the expression and is worked out when an
   * operation is applied (JSApplyTypeOperationContext.expandOperationType).
   */
  @NotNull
  public static JSType getOperationType(@NotNull JSExpression expression) {
    // A new object on each call. Equivalence is by identity of the expression, so two calls on one
    // expression give equivalent types.
    return new OperationType(expression);
  }

  /**
   * The union of the types without the members that fit another one.
   */
  @NotNull
  public static JSType getUnionType(@NotNull List<JSType> types, @NotNull JSTypeSource source) {
    // The union is built first and then reduced with the source element as context; for example,
    // "a" and string give string.
    return TypeScriptTypeRelations.subtypeReduction(JSCompositeTypeFactory.createUnionType(source, types), source.getSourceElement());
  }

  /**
   * The primitive type of a literal type (number for 1); any other type is returned as it is.
   */
  @NotNull
  public static JSType getBaseTypeOfLiteralType(@NotNull JSType type) {
    // For example, the literal 1 gives number, and a type that is not a literal comes back
    // unchanged.
    return type instanceof JSLiteralType literal ? literal.asPrimitiveType() : type;
  }

  public static final class OperationType extends JSTypeBaseImpl implements JSEvaluableType {
    @NotNull private final JSExpression myExpression;

    private OperationType(@NotNull JSExpression expression) {
      super(JSTypeSourceFactory.createTypeSource(expression, false));
      myExpression = expression;
    }

    @NotNull
    public JSExpression getExpression() {
      return myExpression;
    }

    @Override
    protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
      // The text is the expression's source text after typeof, for example typeof x.b.
      builder.append("typeof ").append(myExpression.getText());
    }

    @Override
    protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
      // Equivalence is identity of the PSI expression, and identityHashCode matches it, so the
      // hash agrees with equivalence.
      return ((OperationType)type).myExpression == myExpression;
    }

    @Override
    protected int hashCodeImpl() {
      return System.identityHashCode(myExpression);
    }
  }

  /**
   * A TypeScript field with neither a written type nor an initializer: its type is what is assigned to it.
   */
  public static boolean isAutoTypeField(@NotNull com.intellij.lang.javascript.psi.JSFieldVariable variable) {
    // Only a JSField in a TypeScript dialect counts; a written type element or an own initializer
    // rules it out.
    return variable instanceof com.intellij.lang.javascript.psi.JSField && com.intellij.lang.javascript.DialectDetector.isTypeScript(variable) &&
           variable.getTypeElement() == null && !variable.hasOwnInitializer();
  }
}
