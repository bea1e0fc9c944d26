// Stand-in for the IDE platform's JavaSdk: only what this project calls.
package com.intellij.openapi.projectRoots;

public class JavaSdk implements SdkTypeId {
  private static final JavaSdk INSTANCE = new JavaSdk();

  public static JavaSdk getInstance() {
    return INSTANCE;
  }

  /** A JDK of the home folder. */
  public Sdk createJdk(String name, String home) {
    return new Sdk() {
      @Override public String getName() { return name; }
      @Override public SdkTypeId getSdkType() { return INSTANCE; }
      @Override public String getHomePath() { return home; }
      @Override public com.intellij.openapi.vfs.VirtualFile getHomeDirectory() { return com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(home); }
      // Always null; the platform's JDKs report their version.
      @Override public String getVersionString() { return null; }
    };
  }

  @Override
  public String getName() {
    return "JavaSDK";
  }
}
