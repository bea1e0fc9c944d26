// Stand-in for the IDE platform's FrameworkSupportModel: only what this project calls.
package com.intellij.ide.util.frameworkSupport;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

public interface FrameworkSupportModel {
  @Nullable Project getProject();
}
