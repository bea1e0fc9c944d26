// Stand-in for the IDE platform's FrameworkSupportModelBase: only what this project calls.
package com.intellij.ide.util.newProjectWizard.impl;

import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.projectRoot.LibrariesContainer;
import com.intellij.openapi.util.UserDataHolderBase;

public class FrameworkSupportModelBase extends UserDataHolderBase implements FrameworkSupportModel {
  private final Project myProject;
  private final LibrariesContainer myLibrariesContainer;

  public FrameworkSupportModelBase(Project project, LibrariesContainer librariesContainer) {
    myProject = project;
    myLibrariesContainer = librariesContainer;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  public LibrariesContainer getLibrariesContainer() {
    return myLibrariesContainer;
  }
}
