// Stand-in for the JavaScript debugger API's Vm: only what this project calls.
package org.jetbrains.debugger;

public interface Vm {
}
