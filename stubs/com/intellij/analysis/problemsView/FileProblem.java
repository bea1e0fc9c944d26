// Stand-in for the IDE platform's FileProblem: a problem the Problems view shows for a file.
package com.intellij.analysis.problemsView;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileProblem {
  ProblemsProvider getProvider();

  String getText();

  VirtualFile getFile();

  default int getLine() {
    return -1;
  }

  default int getColumn() {
    return -1;
  }
}
