/*
 * Evaluates expressions for one indexed source file against a trace session and exposes them to
 * the IDE debugger. MyEvaluator maps a source offset to a PSI element and passes it through the
 * additional-context map into evaluate. evaluate builds an object request, which
 * evaluateExpression completes with the enclosing function id, function count and file path. The
 * request then goes to the session on a pooled thread that waits up to the request's timeout. A
 * cached result, once set, answers every later request, and MyDebuggerViewSupport renders Buffer
 * objects with their length.
 */
package com.intellij.javascript.trace.debugger;

import com.intellij.icons.AllIcons;
import com.intellij.javascript.debugger.JavaScriptDebuggerEvaluator;
import com.intellij.javascript.trace.debugger.values.TraceObjectWithLength;
import com.intellij.javascript.trace.debugger.values.TraceValueManager;
import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.common.IndexedPsiFile;
import com.intellij.javascript.trace.execution.common.PropertyMetadata;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThreeState;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.jetbrains.debugger.BasicDebuggerViewSupport;
import org.jetbrains.debugger.DebuggerViewSupport;
import org.jetbrains.debugger.EvaluateContext;
import org.jetbrains.debugger.EvaluateResult;
import org.jetbrains.debugger.MemberFilter;
import org.jetbrains.debugger.Scope;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.VariableContext;
import org.jetbrains.debugger.Vm;
import org.jetbrains.debugger.values.ObjectValue;
import org.jetbrains.debugger.values.ValueType;

public class ExpressionEvaluator implements VariableContext, EvaluateContext, TraceSessionEvaluator {
  private final String myFilePath;
  private final TraceSession mySession;
  /**
   * When non-null, this is returned for every request, whatever its context or expression; nothing
   * in this class clears it.
   */
  private ExpressionEvaluationResult myCachedResult;
  private final IndexedPsiFile myFile;

  private static final Logger LOG = Logger.getInstance(ExpressionEvaluator.class);

  public ExpressionEvaluator(final TraceSession session,
                             final IndexedPsiFile file,
                             final String url) {
    myFile = file;
    mySession = session;
    myFilePath = url;
  }

  /**
   * Always null: values here come from the trace session, not from a live VM.
   */
  @Nullable
  public Vm getVm() {
    return null;
  }

  @Override
  public void cache(ExpressionEvaluationResult result) {
    myCachedResult = result;
  }

  @Override
  public Promise<ExpressionEvaluationResult> evaluateExpression(ExpressionEvaluationRequest request) {
    // The cache check comes before any lookup, so even a request whose context has no function id
    // gets the cached answer.
    if (myCachedResult != null) {
      LOG.info("Cached evaluation result returned");
      return Promises.resolvedPromise(myCachedResult);
    }
    final Integer function = myFile.getFunctionId(request.getContext());
    // The element is not inside a function known to the file index; the promise still resolves,
    // with a result whose last constructor flag is true rather than false as in the timeout
    // default.
    if (function == null) {
      LOG.info("Trace function id for PSI element not found");
      return Promises.resolvedPromise(new ExpressionEvaluationResult(null, new PropertyMetadata[0], false, true));
    }
    // Mutates the caller's request, which must carry these three values before the session sees
    // it.
    request.setFunctionId(function);
    request.setTotalNumberOfFunctions(myFile.getFunctionNumber());
    request.setFile(myFilePath);
    return evaluateExpression(mySession, request);
  }

  @NotNull
  private static Promise<ExpressionEvaluationResult> evaluateExpression(final TraceSession session,
                                                                        final ExpressionEvaluationRequest request) {
    final AsyncPromise<ExpressionEvaluationResult> result = new AsyncPromise<>();

    // The wait below blocks, so it runs on a pooled thread and the returned promise is resolved
    // from there.
    ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
      // A one-element array lets the callback lambda store the answer; it starts as an empty
      // result so that a timeout still resolves the promise with something.
      final ExpressionEvaluationResult[] value = new ExpressionEvaluationResult[]{ new ExpressionEvaluationResult(null, new PropertyMetadata[0], false, false) };
      final Semaphore semaphore = new Semaphore();
      boolean done = false;

      @Override
      public void run() {
        // Taking the semaphore first makes waitFor block until the callback calls up; if the
        // session answers synchronously, up has already happened and waitFor returns at once.
        semaphore.down();
        session.evaluateExpression(request, evaluationResult -> {
          value[0] = evaluationResult;
          done = true;
          semaphore.up();
        });
        // wait for the session's answer, but no longer than the request's timeout
        semaphore.waitFor(request.getTimeout());

        // done stays false only when the timeout elapsed first, in which case value[0] is still
        // the empty default.
        if (!done) {
          LOG.info("Expression evaluation was not finished in time");
        }

        result.setResult(value[0]);
      }
    });

    return result;
  }

  @Override
  public ContextMetadata getContextMetadata(String context) {
    return mySession.getContextMetadata(context);
  }

  @Override
  public boolean isReadyToEvaluate() {
    // Ready only while the session is running and not yet loaded.
    return !mySession.isLoaded() && mySession.isRunning();
  }

  /**
   * Returns null when the file has no index or its evaluator is not ready, so the debugger offers
   * no evaluation there.
   */
  public static XDebuggerEvaluator getDebuggerEvaluator(Project project, PsiFile file) {
    final IndexedPsiFile indexedPsiFile = IndexedPsiFile.getIndexedPsiFile(project, file, true);
    if (indexedPsiFile == null) return null;
    final ExpressionEvaluator evaluator = indexedPsiFile.getEvaluator();
    return evaluator.isReadyToEvaluate() ? new MyEvaluator(evaluator) : null;
  }

  /**
   * Unlike getDebuggerEvaluator, this skips the readiness check and returns the evaluator as is.
   */
  public static TraceSessionEvaluator getRemoteEvaluator(Project project, PsiFile file) {
    final IndexedPsiFile indexedPsiFile = IndexedPsiFile.getIndexedPsiFile(project, file, true);
    if (indexedPsiFile == null) return null;
    return indexedPsiFile.getEvaluator();
  }

  /**
   * Carries the PSI position through the untyped additional-context map of evaluate.
   */
  private static final class FunctionContext {
    private final PsiElement myPosition;
    private static final String FUNCTION_CONTEXT = "function_context";

    private FunctionContext(PsiElement position) {
      myPosition = position;
    }

    public PsiElement getPosition() {
      return myPosition;
    }
  }

  /**
   * Precondition: the map holds a FunctionContext under FUNCTION_CONTEXT; a null map or missing
   * entry throws NullPointerException.
   */
  private static PsiElement getFunctionContext(Map<String, ?> additionalContext) {
    return ((FunctionContext) additionalContext.get(FunctionContext.FUNCTION_CONTEXT)).getPosition();
  }

  @NotNull
  @Override
  public Promise<EvaluateResult> evaluate(@NotNull String expression,
                                          @Nullable Map<String, ?> additionalContext,
                                          boolean enableBreak,
                                          @Nullable Project project) {
    // The position decides which traced function the expression is evaluated in.
    final PsiElement functionContext = getFunctionContext(additionalContext);
    // The raw session value is wrapped by a TraceValueManager bound to this evaluator and the
    // position, so child values can be fetched in the same function context.
    final Promise<EvaluateResult> promise =
        evaluateExpression(ExpressionEvaluationRequest.createObjectRequest(functionContext, expression))
        .then(result -> new EvaluateResult(new TraceValueManager(this, functionContext)
                                             .createValue(expression, result.getValue()), false));
    return promise;
  }

  @NotNull
  @Override
  public EvaluateContext withValueManager(@NotNull String objectGroup) {
    // Object groups and member filtering are not supported by trace evaluation; callers must not
    // rely on them.
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public Promise<?> refreshOnDone(@NotNull Promise<?> promise) {
    throw new UnsupportedOperationException();
  }

  /**
   * Nothing is held remotely, so there is nothing to release.
   */
  @Override
  public void releaseObjects() {
  }

  @NotNull
  @Override
  public EvaluateContext getEvaluateContext() {
    return this;
  }

  @Nullable
  @Override
  public String getVariableName() {
    return null;
  }

  @Nullable
  @Override
  public VariableContext getParent() {
    return null;
  }

  @Override
  public boolean watchableAsEvaluationExpression() {
    return false;
  }

  @NotNull
  @Override
  public DebuggerViewSupport getViewSupport() {
    // A new, stateless view support is created on each call.
    return new MyDebuggerViewSupport();
  }

  @NotNull
  @Override
  public Promise<MemberFilter> getMemberFilter() {
    throw new UnsupportedOperationException();
  }

  @Nullable
  @Override
  public Scope getScope() {
    return null;
  }

  /**
   * Adapts the evaluator to the IDE's JavaScript debugger evaluation, which supplies an expression
   * and a source position.
   */
  static class MyEvaluator extends JavaScriptDebuggerEvaluator {
    private final ExpressionEvaluator expressionEvaluator;

    MyEvaluator(@NotNull ExpressionEvaluator expressionEvaluator) {
      super(expressionEvaluator);
      this.expressionEvaluator = expressionEvaluator;
    }

    @NotNull
    @Override
    protected Promise<EvaluateResult> evaluate(@NotNull String expression, @Nullable XSourcePosition expressionPosition) {
      // Without a position there is no function to evaluate in, so the promise is rejected instead
      // of guessing.
      if (expressionPosition == null) {
        return Promises.rejectedPromise("No source position specified");
      }
      // The offset is resolved in this evaluator's own indexed file, not the position's file; null
      // means no element lies there.
      final PsiElement positionElement = expressionEvaluator.myFile.getPsiFile().findElementAt(expressionPosition.getOffset());
      if (positionElement == null) {
        return Promises.rejectedPromise("No source position specified");
      }

      final Promise<EvaluateResult> result =
          expressionEvaluator.evaluate(expression, createFunctionContext(positionElement), false, null);
      return result;
    }

    /**
     * Builds the single-entry map that getFunctionContext expects.
     */
    private static Map<String, Object> createFunctionContext(@NotNull PsiElement position) {
      final Map<String, Object> result = new HashMap<>();
      result.put(FunctionContext.FUNCTION_CONTEXT, new FunctionContext(position));
      return result;
    }
  }

  private static class MyDebuggerViewSupport extends BasicDebuggerViewSupport {
    /**
     * Only objects whose class name is exactly "Buffer" get the length-style rendering.
     */
    private static final List<String> LENGTH_AVAILABLE_TYPES = Collections.singletonList("Buffer");

    @Override
    public void computeObjectPresentation(@NotNull ObjectValue value,
                                          @NotNull Variable variable,
                                          @NotNull VariableContext context,
                                          @NotNull XValueNode node,
                                          @NotNull Icon icon) {
      // Both the class name and the TraceObjectWithLength type are needed; a Buffer whose
      // getLength returns 16 renders as Buffer[16], and the node is expandable unless
      // hasProperties is NO.
      if (LENGTH_AVAILABLE_TYPES.contains(value.getClassName()) && value instanceof TraceObjectWithLength) {
        node.setPresentation(icon, new XValuePresentation() {
          @Override
          public void renderValue(@NotNull XValueTextRenderer renderer) {
            renderer.renderSpecialSymbol(value.getClassName() + "[");
            renderer.renderSpecialSymbol(Integer.toString(((TraceObjectWithLength) value).getLength()));
            renderer.renderSpecialSymbol("]");
          }
        }, value.hasProperties() != ThreeState.NO);
      } else {
        // Other objects use the default rendering, with the function icon swapped in for function
        // values.
        super.computeObjectPresentation(value, variable, context, node, value.getType() == ValueType.FUNCTION ? AllIcons.Nodes.Function : icon);
      }
    }
  }
}
