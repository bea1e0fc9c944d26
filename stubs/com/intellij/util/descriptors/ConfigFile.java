// Stand-in for the IDE platform's ConfigFile: only what this project calls.
package com.intellij.util.descriptors;

import com.intellij.psi.xml.XmlFile;

public interface ConfigFile {
  XmlFile getPsiFile();

  default XmlFile getXmlFile() {
    return getPsiFile();
  }

  ConfigFileMetaData getMetaData();

  com.intellij.openapi.vfs.VirtualFile getVirtualFile();

  /** The URL of the file. */
  default String getUrl() {
    com.intellij.openapi.vfs.VirtualFile file = getVirtualFile();
    return file == null ? null : file.getUrl();
  }
}
