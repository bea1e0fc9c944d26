package com.intellij.javascript.trace.execution;

import com.intellij.execution.configurations.RunProfile;

/**
 * A run configuration whose run is traced; the trace runners take only these.
 */
public abstract class TraceRunConfiguration implements RunProfile {
}
