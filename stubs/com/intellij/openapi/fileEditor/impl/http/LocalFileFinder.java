// Stand-in for the IDE platform's LocalFileFinder (the project file behind a URL): only what this project calls.
package com.intellij.openapi.fileEditor.impl.http;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;

public abstract class LocalFileFinder {
  public abstract VirtualFile findLocalFile(Url url, Project project);
}
