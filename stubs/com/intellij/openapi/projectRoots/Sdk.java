// Stand-in for the IDE platform's Sdk: only what this project calls.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.vfs.VirtualFile;

public interface Sdk {
  String getName();

  SdkTypeId getSdkType();

  String getHomePath();

  VirtualFile getHomeDirectory();

  String getVersionString();
}
