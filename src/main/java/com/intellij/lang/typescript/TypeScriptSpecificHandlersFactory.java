/*
 * Supplies the TypeScript versions of the resolve, type-evaluation, import, completion and
 * file-caching services that the JavaScript dialect framework obtains through these overridden
 * factory methods. Six methods build a new object on each call, bound to the arguments given. The
 * other five return an object from the type's getInstance() or its INSTANCE field. The factory
 * declares no fields, so calls depend only on their arguments.
 */
package com.intellij.lang.typescript;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptFileCachedDataEvaluator;
import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.ecmascript6.TypeScriptQualifiedItemProcessor;
import com.intellij.lang.javascript.ecmascript6.TypeScriptReferenceExpressionResolver;
import com.intellij.lang.javascript.ecmascript6.TypeScriptTypeEvaluator;
import com.intellij.lang.javascript.index.JSFileCachedDataEvaluator;
import com.intellij.lang.javascript.psi.ExpectedTypeEvaluator;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.TypeScriptExpectedTypeEvaluator;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSImportHandler;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSTypeHelper;
import com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor;
import com.intellij.lang.javascript.psi.resolve.ResultSink;
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData;
import com.intellij.lang.typescript.resolve.TypeScriptClassResolver;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.lang.typescript.resolve.TypeScriptTypeGuardEvaluator;
import com.intellij.lang.typescript.resolve.TypeScriptTypeHelper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import org.jetbrains.annotations.NotNull;

public class TypeScriptSpecificHandlersFactory extends JSDialectSpecificHandlersFactory {
  @Override
  @NotNull
  public JSFileCachedDataEvaluator newFileCachedDataEvaluator(JSFileCachedData outCachedData) {
    // A fresh evaluator is built per call around the caller's cached-data object, so each file
    // being indexed gets its own evaluator.
    return new TypeScriptFileCachedDataEvaluator(outCachedData);
  }

  @NotNull
  @Override
  public ResolveCache.PolyVariantResolver<JSReferenceExpressionImpl> createReferenceExpressionResolver(final JSReferenceExpressionImpl referenceExpression,
                                                                                  boolean ignorePerformanceLimits) {
    // ignorePerformanceLimits is forwarded unchanged. The return type lets ResolveCache hold the
    // resolver's multi-variant results for this one reference.
    return new TypeScriptReferenceExpressionResolver(referenceExpression, ignorePerformanceLimits);
  }

  @NotNull
  @Override
  public JSClassResolver getClassResolver() {
    return TypeScriptClassResolver.getInstance();
  }

  @Override
  @NotNull
  public JSImportHandler getImportHandler() {
    return TypeScriptImportHandler.getInstance();
  }

  @Override
  @NotNull
  public QualifiedItemProcessor<? extends ResultSink> createCompletionItemProcessor(ResultSink sink, PsiFile file) {
    // Completion is given the file directly, while createQualifiedItemProcessor derives it from a
    // place. Both paths end in the same processor type.
    return new TypeScriptQualifiedItemProcessor<>(sink, file);
  }

  @NotNull
  @Override
  public JSTypeEvaluator newTypeEvaluator(@NotNull JSEvaluateContext context) {
    return new TypeScriptTypeEvaluator(context);
  }

  @NotNull
  @Override
  protected ExpectedTypeEvaluator newExpectedTypeEvaluator(@NotNull PsiElement parent,
                                                           @NotNull JSExpectedTypeKind expectedTypeKind) {
    // Protected, so it is reached through the base class rather than by outside callers, with a
    // new evaluator for each parent and kind pair.
    return new TypeScriptExpectedTypeEvaluator(parent, expectedTypeKind);
  }

  @NotNull
  @Override
  public JSTypeHelper getTypeHelper() {
    return TypeScriptTypeHelper.getInstance();
  }

  @Override
  public <T extends ResultSink> QualifiedItemProcessor<T> createQualifiedItemProcessor(@NotNull T sink, @NotNull PsiElement place) {
    // The file is taken from place.getContainingFile(), so the sink type T is kept as is and not
    // widened to a wildcard.
    return new TypeScriptQualifiedItemProcessor<>(sink, place.getContainingFile());
  }

  @NotNull
  @Override
  public JSGenericTypesEvaluator getGenericTypeEvaluator() {
    return TypeScriptGenericTypesEvaluator.getInstance();
  }

  @NotNull
  @Override
  public JSTypeGuardEvaluator getTypeGuardEvaluator() {
    // Unlike the other getters, this reads a static INSTANCE field instead of calling
    // getInstance().
    return TypeScriptTypeGuardEvaluator.INSTANCE;
  }
}
