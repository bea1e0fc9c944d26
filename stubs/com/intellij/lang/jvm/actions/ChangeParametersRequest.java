// Stand-in for the IDE platform's ChangeParametersRequest: only what this project calls.
package com.intellij.lang.jvm.actions;

public interface ChangeParametersRequest {
}
