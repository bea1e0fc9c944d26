// Stand-in for the JavaScript debugger API's Scope: only what this project calls.
package org.jetbrains.debugger;

public interface Scope {
}
