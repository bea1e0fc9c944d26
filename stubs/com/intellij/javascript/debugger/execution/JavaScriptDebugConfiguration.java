// Stand-in for the JavaScript debugger plug-in's JavaScriptDebugConfiguration: only what this project calls.
package com.intellij.javascript.debugger.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface JavaScriptDebugConfiguration extends RunConfiguration {
}
