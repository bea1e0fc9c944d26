package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The handlers a JavaScript dialect evaluates and resolves its code with. Plain JavaScript has no generic arguments to
 * evaluate.
 */
public class JSDialectSpecificHandlersFactory {
  private static final JSDialectSpecificHandlersFactory JAVASCRIPT = new JSDialectSpecificHandlersFactory();

  @NotNull
  public static JSDialectSpecificHandlersFactory forElement(@Nullable PsiElement element) {
    // A null element, or one that is not TypeScript, gets the shared JavaScript factory. A
    // TypeScript element gets the single TypeScript factory held by the holder.
    return element != null && com.intellij.lang.javascript.DialectDetector.isTypeScript(element) ? TypeScriptHolder.TYPESCRIPT : JAVASCRIPT;
  }

  /** Made on first use: the TypeScript factory is a subclass of this one. */
  private static final class TypeScriptHolder {
    /**
     * The holder class is initialized on first access, so code that only ever sees plain
     * JavaScript never creates the TypeScript factory. Class initialization makes exactly one
     * instance without explicit locking.
     */
    private static final JSDialectSpecificHandlersFactory TYPESCRIPT = new com.intellij.lang.typescript.TypeScriptSpecificHandlersFactory();
  }

  /**
   * Evaluates a file's cached data into the given object.
   */
  @NotNull
  public com.intellij.lang.javascript.index.JSFileCachedDataEvaluator newFileCachedDataEvaluator(
    com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData outCachedData) {
    return new com.intellij.lang.javascript.index.JSFileCachedDataEvaluator(outCachedData);
  }

  /**
   * The resolver of one reference expression.
   */
  @NotNull
  public com.intellij.psi.impl.source.resolve.ResolveCache.PolyVariantResolver<com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl> createReferenceExpressionResolver(
    com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl referenceExpression, boolean ignorePerformanceLimits) {
    // A new resolver is made for every reference. ignorePerformanceLimits is passed on as given.
    return new com.intellij.lang.javascript.psi.resolve.JSReferenceExpressionResolver(referenceExpression, ignorePerformanceLimits);
  }

  @NotNull
  public com.intellij.lang.javascript.psi.resolve.JSImportHandler getImportHandler() {
    return com.intellij.lang.javascript.psi.resolve.JSImportHandler.getInstance();
  }

  /**
   * The walk that gives completion candidates in the file to the sink.
   */
  @NotNull
  public com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor<? extends com.intellij.lang.javascript.psi.resolve.ResultSink> createCompletionItemProcessor(
    com.intellij.lang.javascript.psi.resolve.ResultSink sink, com.intellij.psi.PsiFile file) {
    return new com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor<>(sink, file);
  }

  /**
   * The walk that gives the candidates of a qualified name at the place to the sink; it works in the place's file.
   */
  public <T extends com.intellij.lang.javascript.psi.resolve.ResultSink> com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor<T> createQualifiedItemProcessor(
    @NotNull T sink, @NotNull PsiElement place) {
    // The place's containing file is passed on as it is. The walk is bound to that file, not to
    // the place itself.
    return new com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor<>(sink, place.getContainingFile());
  }

  @NotNull
  public com.intellij.lang.javascript.psi.resolve.JSTypeHelper getTypeHelper() {
    return com.intellij.lang.javascript.psi.resolve.JSTypeHelper.getInstance();
  }

  @NotNull
  public com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator getTypeGuardEvaluator() {
    return com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator.INSTANCE;
  }

  /**
   * The evaluator of the type a child of the parent is expected to have.
   */
  @NotNull
  protected com.intellij.lang.javascript.psi.ExpectedTypeEvaluator newExpectedTypeEvaluator(@NotNull PsiElement parent,
                                                                                            @NotNull JSExpectedTypeKind expectedTypeKind) {
    // findExpectedType calls this through forElement of the expression. A subclass's evaluator is
    // therefore what runs for its dialect.
    return new com.intellij.lang.javascript.psi.ExpectedTypeEvaluator(parent, expectedTypeKind);
  }

  /**
   * The resolver of classes and namespace members by qualified name through the indexes.
   */
  @NotNull
  public JSClassResolver getClassResolver() {
    return JSClassResolver.getInstance();
  }

  @NotNull
  public JSGenericTypesEvaluator getGenericTypeEvaluator() {
    // Plain JavaScript has no generic arguments, so this evaluator does nothing.
    return JSGenericTypesEvaluator.NO_OP;
  }

  /**
   * The type the place of the expression expects, as the dialect's expected-type evaluator works it out from the
   * expression's parent. Null where nothing is expected.
   */
  @Nullable
  public static JSType findExpectedType(@NotNull JSExpression expression, @NotNull JSExpectedTypeKind expectedTypeKind) {
    // This check runs before any evaluator is made, so once the kind reports its depth exceeded,
    // no further expected-type evaluation happens.
    if (expectedTypeKind.isInferenceDepthExceeded()) return null;
    PsiElement parent = expression.getParent();
    // The factory is chosen by the expression's dialect, while the evaluator works from the
    // parent. An expression with no parent expects nothing.
    return parent == null ? null : forElement(expression).newExpectedTypeEvaluator(parent, expectedTypeKind).evaluate(expression);
  }

  /**
   * The type evaluator of the dialect, working under the context.
   */
  @NotNull
  public com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator newTypeEvaluator(@NotNull com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context,
                                                                                  @NotNull com.intellij.lang.javascript.psi.resolve.JSTypeProcessor processor) {
    // The processor is not read here. The evaluator depends only on the context.
    return newTypeEvaluator(context);
  }

  /**
   * The type evaluator of the dialect: for JavaScript, that of ECMAScript 6 and later.
   */
  @NotNull
  public com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator newTypeEvaluator(@NotNull com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context) {
    return new com.intellij.lang.ecmascript6.resolve.ES6TypeEvaluator(context);
  }
}
