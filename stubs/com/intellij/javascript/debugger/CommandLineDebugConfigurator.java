// Stand-in for the JavaScript debugger's CommandLineDebugConfigurator: only what this project calls.
package com.intellij.javascript.debugger;

public interface CommandLineDebugConfigurator {
}
