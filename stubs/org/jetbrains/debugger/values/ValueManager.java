// Stand-in for the JavaScript debugger API's ValueManager: only what this project calls.
package org.jetbrains.debugger.values;

public abstract class ValueManager {
}
