// Stand-in for the Spring plug-in's LocalXmlModel: only what this project calls.
package com.intellij.spring.contexts.model;

import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomFileElement;

public interface LocalXmlModel extends LocalModel<XmlFile>, CacheableCommonSpringModel {
  default DomFileElement<Beans> getRoot() { return null; }
}
