// Stand-in for the JavaScript debugger API's Variable: only what this project calls.
package org.jetbrains.debugger;

import org.jetbrains.debugger.values.Value;

public interface Variable {
  boolean isReadable();

  Value getValue();

  void setValue(Value value);

  String getName();

  boolean isMutable();

  ValueModifier getValueModifier();
}
