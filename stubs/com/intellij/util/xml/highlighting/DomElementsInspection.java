// Stand-in for the IDE platform's DomElementsInspection: only what this project calls.
package com.intellij.util.xml.highlighting;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;

public abstract class DomElementsInspection<T extends DomElement> extends LocalInspectionTool {
  private final Class<? extends T> myDomClass;

  protected DomElementsInspection(Class<? extends T> domClass) {
    myDomClass = domClass;
  }

  public Class<? extends T> getDomClass() {
    return myDomClass;
  }

  /** Checks the DOM of one file whose root is of the inspection's class. */
  public void checkFileElement(DomFileElement<T> domFileElement, DomElementAnnotationHolder holder) {
  }
}
