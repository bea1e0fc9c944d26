// Stand-in for the JavaScript debugger API's Value: only what this project calls.
package org.jetbrains.debugger.values;

public interface Value {
  ValueType getType();

  String getValueString();
}
