// Stand-in for the IDE platform's ConfigFile: only what this project calls.
package com.intellij.util.descriptors;

import com.intellij.psi.xml.XmlFile;

public interface ConfigFile {
  XmlFile getPsiFile();

  XmlFile getXmlFile();

  com.intellij.openapi.vfs.VirtualFile getVirtualFile();
}
