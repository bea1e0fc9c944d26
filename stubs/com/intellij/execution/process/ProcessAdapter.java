// Stand-in for the IDE platform's ProcessAdapter: only what this project calls.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
}
