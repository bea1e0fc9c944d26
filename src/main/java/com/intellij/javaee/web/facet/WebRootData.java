package com.intellij.javaee.web.facet;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.Objects;

/**
 * The stored form of a web root: the URL of its folder and the path it is deployed at.
 */
public final class WebRootData {
  private final String myUrl;
  private final String myRelativePath;

  public WebRootData(String url, String relativePath) {
    myUrl = url;
    myRelativePath = relativePath;
  }

  public String getUrl() {
    return myUrl;
  }

  public String getRelativePath() {
    return myRelativePath;
  }

  /** The folder, or null when it does not exist. */
  public VirtualFile findFile() {
    // The folder is looked up anew on each call; a root whose folder was deleted yields null.
    return VirtualFileManager.getInstance().findFileByUrl(myUrl);
  }

  @Override
  public boolean equals(Object o) {
    // Roots are equal by URL and deploy path, so the roots panel can tell whether its list differs
    // from the stored one.
    return o instanceof WebRootData data && Objects.equals(myUrl, data.myUrl) && Objects.equals(myRelativePath, data.myRelativePath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myUrl, myRelativePath);
  }
}
