// Stand-in for the IDE platform's XmlSchemaProvider: only what this project calls.
package com.intellij.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import java.util.Set;

public abstract class XmlSchemaProvider {
  public abstract XmlFile getSchema(String url, Module module, PsiFile baseFile);

  public boolean isAvailable(XmlFile file) {
    return false;
  }

  public Set<String> getAvailableNamespaces(XmlFile file, String tagName) {
    return Set.of();
  }

  public String getDefaultPrefix(String namespace, XmlFile context) {
    return null;
  }
}
