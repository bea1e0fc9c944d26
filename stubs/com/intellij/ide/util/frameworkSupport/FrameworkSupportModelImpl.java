// Stand-in for the IDE platform's FrameworkSupportModelImpl: only what this project calls.
package com.intellij.ide.util.frameworkSupport;

import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.projectRoot.LibrariesContainer;

public class FrameworkSupportModelImpl extends FrameworkSupportModelBase {
  public FrameworkSupportModelImpl(Project project, String baseDirectoryForLibrariesPath, LibrariesContainer librariesContainer) {
    // The libraries folder path is dropped in this stub, unlike the platform, which keeps it.
    super(project, librariesContainer);
  }
}
