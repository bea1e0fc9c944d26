package com.intellij.javascript;

import com.intellij.execution.configurations.RunProfile;

/**
 * A JavaScript run profile before whose launch the TypeScript compiler may run.
 */
public interface JSRunProfileWithCompileBeforeLaunchOption extends RunProfile {
}
