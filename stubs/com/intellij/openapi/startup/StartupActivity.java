// Stand-in for the IDE platform's StartupActivity: a job a plug-in registers (postStartupActivity) to run when a project opens.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface StartupActivity {
  void runActivity(@NotNull Project project);
}
