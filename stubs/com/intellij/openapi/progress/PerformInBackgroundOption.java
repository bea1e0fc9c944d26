// Stand-in for the IDE platform's PerformInBackgroundOption: only what this project calls.
package com.intellij.openapi.progress;

public interface PerformInBackgroundOption {
}
