/*
 * Program runner registered under the id "JavaScriptTraceRunner"; all execution behavior is
 * inherited from TraceProgramRunner.
 */
package com.intellij.javascript.trace.execution;

import org.jetbrains.annotations.NotNull;

public class TraceBrowserProgramRunner extends TraceProgramRunner {

    @Override
    @NotNull
    public String getRunnerId() {
        return "JavaScriptTraceRunner";
    }
}
