// Stand-in for the IDE platform's RootType: only what this project calls.
package com.intellij.ide.scratch;

/** A kind of scratch files, kept in a folder of its own under the scratches folder of the IDE's configuration. */
public abstract class RootType {
  private final String myId;
  private final String myDisplayName;

  protected RootType(String id, String displayName) {
    myId = id;
    myDisplayName = displayName;
  }

  public String getId() {
    return myId;
  }

  public String getDisplayName() {
    return myDisplayName;
  }

  /** The folder of the root's files. */
  public String getRootPath() {
    return com.intellij.openapi.application.PathManager.getConfigDir().resolve("scratches").resolve(myId).toString()
      .replace(java.io.File.separatorChar, '/');
  }

  /** The extension of the files made for the root. */
  public String getDefaultFileExtension() {
    return "txt";
  }
}
