// Stand-in for the JavaScript debugger API's EvaluateResult: only what this project calls.
package org.jetbrains.debugger;

import org.jetbrains.debugger.values.Value;

public final class EvaluateResult {
  private final Value myValue;
  private final boolean myWasThrown;

  public EvaluateResult(Value value, boolean wasThrown) {
    myValue = value;
    myWasThrown = wasThrown;
  }

  public Value getValue() {
    return myValue;
  }
}
