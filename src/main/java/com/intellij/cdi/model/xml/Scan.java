package com.intellij.cdi.model.xml;

import com.intellij.util.xml.DomElement;

import java.util.List;

/**
 * The scan element of beans.xml.
 */
public interface Scan extends DomElement {
  /** The exclude elements. */
  List<Exclude> getExcludes();
}
