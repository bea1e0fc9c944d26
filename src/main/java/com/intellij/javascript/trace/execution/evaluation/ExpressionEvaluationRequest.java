package com.intellij.javascript.trace.execution.evaluation;

import com.intellij.psi.PsiElement;
import com.intellij.util.Range;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the trace session for the recorded value of an expression at a place in a traced file: the value itself, its
 * properties (all, or a range of them split into groups above a threshold), or a string in full. The evaluator fills
 * in the file, the function and the number of functions in the file before sending it.
 */
public final class ExpressionEvaluationRequest {
  /** How long, in milliseconds, the evaluator waits for the session's answer. */
  public static final int DEFAULT_TIMEOUT = 3000;

  private final PsiElement myContext;
  private final String myExpression;
  /**
   * The factories set at most one of these two switches: properties or full string, never both.
   */
  private final boolean myIncludeProperties;
  private final boolean myFullString;
  /**
   * Set only by the ranged properties factory, and always together with the threshold; both are
   * null otherwise.
   */
  private final Range<Integer> myPropertyRange;
  /**
   * Boxed so that null can mean no threshold.
   */
  private final Integer myThreshold;
  /**
   * The file, function id and function count start as null, null and 0. They are filled in after
   * creation and are the only mutable fields.
   */
  private String myFile;
  private Integer myFunctionId;
  private int myTotalNumberOfFunctions;

  private ExpressionEvaluationRequest(@Nullable PsiElement context, @NotNull String expression, boolean includeProperties,
                                      boolean fullString, @Nullable Range<Integer> propertyRange, @Nullable Integer threshold) {
    myContext = context;
    myExpression = expression;
    myIncludeProperties = includeProperties;
    myFullString = fullString;
    myPropertyRange = propertyRange;
    myThreshold = threshold;
  }

  public static @NotNull ExpressionEvaluationRequest createObjectRequest(@Nullable PsiElement context, @NotNull String expression) {
    return new ExpressionEvaluationRequest(context, expression, false, false, null, null);
  }

  public static @NotNull ExpressionEvaluationRequest createPropertiesRequest(@Nullable PsiElement context, @NotNull String expression) {
    return new ExpressionEvaluationRequest(context, expression, true, false, null, null);
  }

  public static @NotNull ExpressionEvaluationRequest createPropertiesRequest(@Nullable PsiElement context, @NotNull String expression,
                                                                             @NotNull Range<Integer> range, int threshold) {
    // The int threshold is boxed here, so it is non-null only for ranged requests.
    return new ExpressionEvaluationRequest(context, expression, true, false, range, threshold);
  }

  public static @NotNull ExpressionEvaluationRequest createFullStringRequest(@Nullable PsiElement context, @NotNull String expression) {
    return new ExpressionEvaluationRequest(context, expression, false, true, null, null);
  }

  public @Nullable PsiElement getContext() {
    return myContext;
  }

  public @NotNull String getExpression() {
    return myExpression;
  }

  public boolean needToIncludeProperties() {
    return myIncludeProperties;
  }

  /** No request made here is one for completion. */
  public boolean isForAutocomplete() {
    return false;
  }

  /** No request made here asks only for properties whose names are identifiers. */
  public boolean includeOnlyValidIdentifierNames() {
    return false;
  }

  public boolean needToGetFullString() {
    return myFullString;
  }

  public @Nullable Range<Integer> getPropertyRange() {
    return myPropertyRange;
  }

  public @Nullable Integer getThreshold() {
    return myThreshold;
  }

  public String getFile() {
    return myFile;
  }

  public void setFile(String file) {
    myFile = file;
  }

  public Integer getFunctionId() {
    return myFunctionId;
  }

  public void setFunctionId(Integer functionId) {
    myFunctionId = functionId;
  }

  public int getTotalNumberOfFunctions() {
    return myTotalNumberOfFunctions;
  }

  public void setTotalNumberOfFunctions(int totalNumberOfFunctions) {
    myTotalNumberOfFunctions = totalNumberOfFunctions;
  }

  /**
   * Always DEFAULT_TIMEOUT, 3000 ms, whatever the kind of request.
   */
  public int getTimeout() {
    return DEFAULT_TIMEOUT;
  }
}
