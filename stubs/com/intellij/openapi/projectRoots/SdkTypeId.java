// Stand-in for the IDE platform's SdkTypeId: only what this project calls.
package com.intellij.openapi.projectRoots;

public interface SdkTypeId {
  String getName();
}
