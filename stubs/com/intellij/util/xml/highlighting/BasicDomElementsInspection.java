// Stand-in for the IDE platform's BasicDomElementsInspection (an inspection of a DOM file): only what this project calls.
package com.intellij.util.xml.highlighting;

import com.intellij.util.xml.DomElement;

public abstract class BasicDomElementsInspection<T extends DomElement> {
  private final Class<T> myDomClass;

  protected BasicDomElementsInspection(Class<T> domClass) {
    myDomClass = domClass;
  }

  public Class<T> getDomClass() {
    return myDomClass;
  }

  /** Checks the file as a whole; nothing by default. */
  public void checkFileElement(com.intellij.util.xml.DomFileElement<T> fileElement, DomElementAnnotationHolder holder) {
  }

  /** The generic checks (required values, resolving, values' formats); the host's helper makes them, none here. */
  protected void checkDomElement(DomElement element, DomElementAnnotationHolder holder, DomHighlightingHelper helper) {
  }
}
