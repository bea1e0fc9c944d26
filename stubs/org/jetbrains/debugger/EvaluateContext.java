// Stand-in for the JavaScript debugger API's EvaluateContext: only what this project calls.
package org.jetbrains.debugger;

import com.intellij.openapi.project.Project;

import java.util.Map;

import org.jetbrains.concurrency.Promise;

public interface EvaluateContext {
  Promise<EvaluateResult> evaluate(String expression, Map<String, ?> additionalContext, boolean enableBreak, Project project);

  EvaluateContext withValueManager(String objectGroup);

  Promise<?> refreshOnDone(Promise<?> promise);

  void releaseObjects();
}
