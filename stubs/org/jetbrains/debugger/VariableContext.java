// Stand-in for the JavaScript debugger API's VariableContext: only what this project calls.
package org.jetbrains.debugger;

import org.jetbrains.concurrency.Promise;

public interface VariableContext {
  EvaluateContext getEvaluateContext();

  String getVariableName();

  VariableContext getParent();

  boolean watchableAsEvaluationExpression();

  DebuggerViewSupport getViewSupport();

  Promise<MemberFilter> getMemberFilter();

  Scope getScope();
}
