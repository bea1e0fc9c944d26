// Stand-in for the IDE platform's DomElementAnnotationHolder (where DOM inspections put problems): only what this project calls.
package com.intellij.util.xml.highlighting;

import com.intellij.util.xml.DomElement;

public interface DomElementAnnotationHolder {
  /** The number of problems added so far. */
  int getSize();

  DomElementProblemDescriptor createProblem(DomElement element, String message);
}
