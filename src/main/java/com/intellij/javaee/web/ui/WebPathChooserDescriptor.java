/*
 * A file chooser descriptor limited to a web application's roots: each file is checked against
 * each root's folder first, and the usual chooser rules run only for files inside one.
 */
package com.intellij.javaee.web.ui;

import com.intellij.javaee.web.WebRoot;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

/**
 * Chooses files or folders of a web application: only what lies inside one of its web roots is shown.
 */
public class WebPathChooserDescriptor extends FileChooserDescriptor {
  private final List<WebRoot> myWebRoots;

  public WebPathChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                                  boolean chooseJarContents, boolean chooseMultiple, List<WebRoot> webRoots) {
    super(chooseFiles, chooseFolders, chooseJars, chooseJarsAsFiles, chooseJarContents, chooseMultiple);
    // The list is kept by reference, so roots the caller later adds to it are used on the next
    // check.
    myWebRoots = webRoots;
  }

  @Override
  public boolean isFileVisible(VirtualFile file, boolean showHiddenFiles) {
    for (WebRoot webRoot : myWebRoots) {
      // Roots with no folder are skipped; isAncestor with strict false counts the root folder
      // itself, so the root stays visible.
      VirtualFile root = webRoot.getFile();
      if (root != null && VfsUtilCore.isAncestor(root, file, false)) {
        return super.isFileVisible(file, showHiddenFiles);
      }
    }
    // Outside every root, or with an empty list of roots, nothing is visible.
    return false;
  }
}
