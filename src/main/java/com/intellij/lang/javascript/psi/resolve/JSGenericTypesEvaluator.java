/*
 * Defines the dialect-specific service that works out concrete types for generic parameters at
 * call sites, together with the ProcessingContext keys used while that runs. getEvaluator picks
 * the implementation from the dialect of a PSI element, and NO_OP hands every input type back
 * unchanged. The presence of a JSGenericMappings under ourGenericArgumentsMapKey is what marks
 * generic processing as in progress. Implied arity is stored as a single id-and-count pair per
 * context, so it must be set before it is read.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSCallItem;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.JSGenericTypeEvaluationFunction;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * evaluation of generic types from call expressions is performed by this class.
 * 
 */
public interface JSGenericTypesEvaluator {
  /**
   * getGenericMappings reads this key, and isGenericProcessingInProgress only checks that a value
   * is present.
   */
  Key<JSGenericMappings> ourGenericArgumentsMapKey = Key.create("generic.arguments");

  Key<Boolean> ourHadContravariantGenerics = Key.create("generic.had.contravariant");

  /**
   * Generic parameter id paired with the arity implied for it, see {@link #setImpliedArity} and {@link #getImpliedArity}.
   **/
  Key<Pair<JSTypeSubstitutor.JSTypeGenericId, Integer>> impliedArity = Key.create("generic.implied.arity");

  /**
   * Generic parameter ids whose literal types are kept non-widened.
   */
  Key<Set<JSTypeSubstitutor.JSTypeGenericId>> nonWideningLiterals = Key.create("generic.non.widening.literals");
  /**
   * Same values as the no-argument constructor: no reporter, paramToSkip -1 and EXPECTED kind. The
   * three-argument evaluateGenerics passes it, so that overload never reports errors.
   */
  public GenericEvaluationContext DEFAULT_CONTEXT = new GenericEvaluationContext();

  /**
   * Receives localized inspection messages produced while generics are evaluated.
   */
  interface GenericErrorReporter {
    void error(@NotNull @InspectionMessage final String message);
  }

  class GenericEvaluationContext {
    /**
     * Both shorter constructors set this to -1.
     */
    public final int paramToSkip;
    public final JSExpectedTypeKind expectedTypeKind;
    @Nullable
    public final GenericErrorReporter reporter;

    public GenericEvaluationContext(@Nullable final GenericErrorReporter reporter, final int paramToSkip, final JSExpectedTypeKind expectedTypeKind) {
      this.paramToSkip = paramToSkip;
      this.reporter = reporter;
      this.expectedTypeKind = expectedTypeKind;
    }

    public GenericEvaluationContext(@Nullable final GenericErrorReporter reporter) {
      this(reporter, -1, JSExpectedTypeKind.EXPECTED);
    }

    public GenericEvaluationContext() {
      this(null, -1, JSExpectedTypeKind.EXPECTED);
    }
  }

  /**
   * A null context yields null mappings in getGenericMappings, which is why the contract maps null
   * to false.
   */
  @org.jetbrains.annotations.Contract("null -> false")
  static boolean isGenericProcessingInProgress(@Nullable ProcessingContext processingContext) {
    return getGenericMappings(processingContext) != null;
  }

  @Nullable
  static JSGenericMappings getGenericMappings(@Nullable ProcessingContext processingContext) {
    return processingContext != null ? processingContext.get(ourGenericArgumentsMapKey) : null;
  }

  /**
   * The handlers factory is looked up for the element's dialect, and a null element is passed on
   * to it as is.
   */
  @NotNull
  static JSGenericTypesEvaluator getEvaluator(@Nullable PsiElement context) {
    return JSDialectSpecificHandlersFactory.forElement(context).getGenericTypeEvaluator();
  }

  /**
   * Only one pair is kept per context, so a later call overwrites the id and count from an earlier
   * one.
   */
  static void setImpliedArity(@NotNull JSGenericParameterType type, int count, @NotNull ProcessingContext context) {
    final Pair<JSTypeSubstitutor.JSTypeGenericId, Integer> pair = Pair.create(type.getGenericId(), count);
    context.put(impliedArity, pair);
  }

  /**
   * Returns the stored count only when the type is a generic parameter whose id matches the stored
   * one, and -1 otherwise. For example, after setImpliedArity(T, 2), asking about T gives 2 and
   * asking about U gives -1.
   */
  static int getImpliedArity(@NotNull JSType type, @NotNull final ProcessingContext context) {
    if (!(type instanceof JSGenericParameterType)) {
      return -1;
    }

    // The pair is dereferenced without a null check, so setImpliedArity must already have run on
    // this context before a generic parameter type reaches this line.
    Pair<JSTypeSubstitutor.JSTypeGenericId, Integer> pair = context.get(impliedArity);
    return pair.first.equals(((JSGenericParameterType)type).getGenericId()) ? pair.second : -1;
  }

  /**
   * Delegates with DEFAULT_CONTEXT, so nothing is skipped and no reporter is used.
   */
  @Contract("!null,_,_->!null")
  default JSType evaluateGenerics(@Nullable final JSType type,
                                  @Nullable final JSExpression methodExpression,
                                  @Nullable final PsiElement resolvedFunction)
  {
    return evaluateGenerics(
      type,
      methodExpression,
      resolvedFunction,
      JSGenericTypesEvaluator.DEFAULT_CONTEXT
    );
  }

  /**
   * Per the contract, a non-null input type always gives a non-null result, whatever the other
   * arguments are.
   */
  @Contract("!null, _, _, _ -> !null")
  JSType evaluateGenerics(@Nullable JSType type,
                          @Nullable JSExpression methodExpression,
                          @Nullable PsiElement resolvedFunction,
                          @NotNull JSGenericTypesEvaluator.GenericEvaluationContext context);

  /**
   * Same as the expression-based overload, but the call site is given as a call item.
   */
  @Contract("!null, _, _, _ -> !null")
  JSType evaluateGenerics(@Nullable JSType type,
                          @NotNull JSCallItem callItem,
                          @Nullable PsiElement resolvedFunction,
                          @NotNull JSGenericTypesEvaluator.GenericEvaluationContext context);

  @NotNull
  JSType evaluateGenericsFromQualifier(@NotNull JSType qualifierType,
                                       @NotNull JSExpression qualifierExpression,
                                       @NotNull JSExpression functionCallExpression);

  @NotNull
  JSGenericTypeEvaluationFunction getEvaluationFunction(@NotNull JSCallLikeExpression callLikeExpression,
                                                        @NotNull PsiElement resolvedFunction,
                                                        @NotNull JSGenericTypesEvaluator.GenericEvaluationContext context);

  /**
   * Identity implementation: types and qualifier types come back unchanged, and the evaluation
   * function is SELF.
   */
  JSGenericTypesEvaluator NO_OP = new JSGenericTypesEvaluator() {
    @Override
    public JSType evaluateGenerics(@Nullable JSType type,
                                   @Nullable JSExpression methodExpression,
                                   @Nullable PsiElement resolvedFunction,
                                   @NotNull GenericEvaluationContext context) {
      return type;
    }

    @NotNull
    @Override
    public JSType evaluateGenericsFromQualifier(@NotNull JSType qualifierType,
                                                @NotNull JSExpression qualifierExpression,
                                                @NotNull JSExpression functionCallExpression) {
      return qualifierType;
    }

    @NotNull
    @Override
    public JSGenericTypeEvaluationFunction getEvaluationFunction(@NotNull JSCallLikeExpression callLikeExpression,
                                                                 @NotNull PsiElement resolvedFunction,
                                                                 @NotNull GenericEvaluationContext context) {
      return JSGenericTypeEvaluationFunction.SELF;
    }

    @Override
    public JSType evaluateGenerics(@Nullable JSType type,
                                   @Nullable JSCallItem callItem,
                                   @Nullable PsiElement resolvedFunction,
                                   @NotNull GenericEvaluationContext context) {
      return type;
    }
  };
}
