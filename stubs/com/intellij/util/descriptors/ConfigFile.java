// Stand-in for the IDE platform's ConfigFile (a descriptor file of a facet): only what this project calls.
package com.intellij.util.descriptors;

import com.intellij.psi.xml.XmlFile;

public interface ConfigFile {
  XmlFile getPsiFile();
}
