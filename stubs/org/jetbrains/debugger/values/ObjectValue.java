// Stand-in for the JavaScript debugger API's ObjectValue: only what this project calls.
package org.jetbrains.debugger.values;

import com.intellij.util.ThreeState;

public interface ObjectValue extends Value {
  String getClassName();

  ThreeState hasProperties();
}
