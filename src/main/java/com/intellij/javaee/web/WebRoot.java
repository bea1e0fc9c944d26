package com.intellij.javaee.web;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

/**
 * A folder of sources that a web facet deploys at a path of the web application ("/" for the root).
 */
public class WebRoot implements Disposable {
  private final String myUrl;
  private final String myRelativePath;

  public WebRoot(String url, String relativePath) {
    myUrl = url;
    myRelativePath = relativePath;
  }

  public String getDirectoryUrl() {
    return myUrl;
  }

  public String getRelativePath() {
    return myRelativePath;
  }

  /** The source folder, or null when it does not exist. */
  public VirtualFile getFile() {
    // The folder is looked up anew on each call, so the result follows folders created or deleted
    // after the root was made.
    return VirtualFileManager.getInstance().findFileByUrl(myUrl);
  }

  /**
   * The root holds no resources, so there is nothing to release.
   */
  @Override
  public void dispose() {
  }
}
