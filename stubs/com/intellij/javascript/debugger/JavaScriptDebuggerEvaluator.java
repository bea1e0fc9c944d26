// Stand-in for the JavaScript debugger plug-in's JavaScriptDebuggerEvaluator: only what this project calls.
package com.intellij.javascript.debugger;

import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;

import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;
import org.jetbrains.debugger.EvaluateResult;
import org.jetbrains.debugger.VariableContext;

/**
 * Here every evaluation gives a rejected promise and the context is ignored.
 */
public abstract class JavaScriptDebuggerEvaluator extends XDebuggerEvaluator {
  protected JavaScriptDebuggerEvaluator(VariableContext context) {
  }

  protected Promise<EvaluateResult> evaluate(String expression, XSourcePosition expressionPosition) {
    return Promises.rejectedPromise("not evaluated");
  }
}
