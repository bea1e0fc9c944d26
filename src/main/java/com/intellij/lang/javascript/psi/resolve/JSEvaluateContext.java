package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a type evaluation runs under: the file it is made for, whether inferred types count as strict, whether the
 * code's tree may be read, the reference being evaluated and the element it resolved to. Immutable: each with... gives
 * a changed copy.
 */
public final class JSEvaluateContext {
  @Nullable private final PsiFile myTargetFile;
  private final boolean myContextualOverloadEvaluation;
  private final boolean myStrict;
  private final boolean myAstAccessForbidden;
  @Nullable private final JSReferenceExpression myProcessedExpression;
  @Nullable private final PsiElement mySource;
  @NotNull private final JSExpectedTypeKind myExpectedTypeKind;

  public JSEvaluateContext(@Nullable PsiFile targetFile) {
    this(targetFile, false);
  }

  public JSEvaluateContext(@Nullable PsiFile targetFile, boolean contextualOverloadEvaluation) {
    // Defaults: strict, tree reading allowed, no reference or source, and the CONTEXTUAL expected
    // kind.
    this(targetFile, contextualOverloadEvaluation, true, false, null, null, JSExpectedTypeKind.CONTEXTUAL);
  }

  private JSEvaluateContext(@Nullable PsiFile targetFile,
                            boolean contextualOverloadEvaluation,
                            boolean strict,
                            boolean astAccessForbidden,
                            @Nullable JSReferenceExpression processedExpression,
                            @Nullable PsiElement source,
                            @NotNull JSExpectedTypeKind expectedTypeKind) {
    myTargetFile = targetFile;
    myContextualOverloadEvaluation = contextualOverloadEvaluation;
    myStrict = strict;
    myAstAccessForbidden = astAccessForbidden;
    myProcessedExpression = processedExpression;
    mySource = source;
    myExpectedTypeKind = expectedTypeKind;
  }

  @Nullable
  public PsiFile getTargetFile() {
    return myTargetFile;
  }

  /**
   * Whether the tree of the element may be read; once forbidden, only stub data is used.
   */
  public boolean isAstAccessAllowed(@NotNull PsiElement element) {
    // One flag covers the whole evaluation, giving the same answer for every element.
    return !myAstAccessForbidden;
  }

  public boolean isAstAccessAllowed(@NotNull PsiElement element, boolean forFunctionBody) {
    return isAstAccessAllowed(element);
  }

  /**
   * An element of the file the evaluation is made for (any element when no file is set).
   */
  public boolean isFromCurrentFile(@NotNull PsiElement element) {
    // Compared with equals against the element's containing file. Once a target is set, an element
    // of another file, or of none, is not from the current one.
    return myTargetFile == null || myTargetFile.equals(element.getContainingFile());
  }

  public boolean isStrict() {
    return myStrict;
  }

  public boolean isContextualOverloadEvaluation() {
    return myContextualOverloadEvaluation;
  }

  @NotNull
  public JSExpectedTypeKind getContextualExpectedTypeKind() {
    return myExpectedTypeKind;
  }

  /**
   * The reference whose type is evaluated, so that type guards on it narrow the result.
   */
  @Nullable
  public JSReferenceExpression getProcessedExpression() {
    return myProcessedExpression;
  }

  /**
   * The element the processed reference resolved to.
   */
  @Nullable
  public PsiElement getSource() {
    return mySource;
  }

  @NotNull
  public JSEvaluateContext withProcessedExpression(@Nullable JSReferenceExpression expression) {
    // The source is kept as it is. It is not cleared when a new reference is set.
    return new JSEvaluateContext(myTargetFile, myContextualOverloadEvaluation, myStrict, myAstAccessForbidden, expression, mySource,
                                 myExpectedTypeKind);
  }

  @NotNull
  public JSEvaluateContext withSource(@Nullable PsiElement source) {
    return new JSEvaluateContext(myTargetFile, myContextualOverloadEvaluation, myStrict, myAstAccessForbidden, myProcessedExpression,
                                 source, myExpectedTypeKind);
  }

  /**
   * Strict only while both this context and the given strictness are.
   */
  @NotNull
  public JSEvaluateContext withCombinedStrictness(boolean strict) {
    // Strictness only goes down. this is returned unless the context is strict and strict is
    // false. For example, strict combined with false gives a new non-strict copy, and non-strict
    // combined with true stays non-strict.
    if (myStrict == (myStrict && strict)) return this;
    return new JSEvaluateContext(myTargetFile, myContextualOverloadEvaluation, false, myAstAccessForbidden, myProcessedExpression,
                                 mySource, myExpectedTypeKind);
  }

  @NotNull
  public JSEvaluateContext withAstAccessForbidden() {
    // Forbidding is one-way. No method turns tree access back on.
    if (myAstAccessForbidden) return this;
    return new JSEvaluateContext(myTargetFile, myContextualOverloadEvaluation, myStrict, true, myProcessedExpression, mySource,
                                 myExpectedTypeKind);
  }

  /**
   * This context narrowed by another one: strict only if both are, tree access only if both allow it. The reference
   * and source of this context stay.
   */
  @NotNull
  public JSEvaluateContext combineWith(@NotNull JSEvaluateContext other) {
    if (other == this) return this;
    // For example, strict with tree access combined with non-strict and forbidden gives non-strict
    // and forbidden.
    boolean strict = myStrict && other.myStrict;
    boolean forbidden = myAstAccessForbidden || other.myAstAccessForbidden;
    // this is returned when the other context narrows nothing. The other's target file, overload
    // flag and expected kind are never taken.
    if (strict == myStrict && forbidden == myAstAccessForbidden) return this;
    return new JSEvaluateContext(myTargetFile, myContextualOverloadEvaluation, strict, forbidden, myProcessedExpression, mySource,
                                 myExpectedTypeKind);
  }
}
