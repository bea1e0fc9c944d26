// Stand-in for the IDE platform's JavaSdk: only what this project calls.
package com.intellij.openapi.projectRoots;

public class JavaSdk implements SdkTypeId {
  private static final JavaSdk INSTANCE = new JavaSdk();

  public static JavaSdk getInstance() {
    return INSTANCE;
  }

  @Override
  public String getName() {
    return "JavaSDK";
  }
}
