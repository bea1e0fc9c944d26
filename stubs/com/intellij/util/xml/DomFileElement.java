// Stand-in for the IDE platform's DomFileElement: only what this project calls.
package com.intellij.util.xml;

public interface DomFileElement<T> extends DomElement {
  T getRootElement();

  default boolean isValid() { return true; }

  default com.intellij.openapi.module.Module getModule() { return null; }

  default com.intellij.psi.xml.XmlFile getFile() { return null; }
}
