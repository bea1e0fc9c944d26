// Stand-in for the IDE platform's JdkItem: only what this project calls.
package com.intellij.openapi.projectRoots.impl.jdkDownloader;

import java.util.List;

public class JdkItem {
  private final String mySuggestedSdkName;
  private final String myVersionString;
  private final List<String> mySharedIndexAliases;

  /**
   * Takes only three of the platform JdkItem's many fields.
   */
  public JdkItem(String suggestedSdkName, String versionString, List<String> sharedIndexAliases) {
    mySuggestedSdkName = suggestedSdkName;
    myVersionString = versionString;
    mySharedIndexAliases = sharedIndexAliases;
  }

  public String getSuggestedSdkName() {
    return mySuggestedSdkName;
  }

  public String getVersionString() {
    return myVersionString;
  }

  public List<String> getSharedIndexAliases() {
    return mySharedIndexAliases;
  }
}
