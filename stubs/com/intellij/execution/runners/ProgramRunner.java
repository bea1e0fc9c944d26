// Stand-in for the IDE platform's ProgramRunner: only what this project calls.
package com.intellij.execution.runners;

public interface ProgramRunner<S> {
}
