// Stand-in for the JavaScript debugger API's ValueModifier: only what this project calls.
package org.jetbrains.debugger;

public interface ValueModifier {
}
