// Stand-in for the JavaScript debugger API's ValueType: only what this project calls.
package org.jetbrains.debugger.values;

public enum ValueType {
  OBJECT, NUMBER, STRING, FUNCTION, BOOLEAN, ARRAY, UNDEFINED, NULL
}
