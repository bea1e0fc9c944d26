// Stand-in for the IDE platform's XmlStructureViewBuilderProvider: only what this project calls.
package com.intellij.ide.structureView.xml;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.psi.xml.XmlFile;

public interface XmlStructureViewBuilderProvider {
  StructureViewBuilder createStructureViewBuilder(XmlFile file);
}
