// Stand-in for the JavaScript debugger API's IndexedVariablesConsumer: only what this project calls.
package org.jetbrains.debugger.values;

import java.util.List;

import org.jetbrains.debugger.Variable;

public abstract class IndexedVariablesConsumer {
  public abstract boolean isObsolete();

  public abstract void consumeRanges(int[] ranges);

  public abstract void consumeVariables(List<Variable> variables);
}
