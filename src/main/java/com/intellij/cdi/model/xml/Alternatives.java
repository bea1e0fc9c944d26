package com.intellij.cdi.model.xml;

import com.intellij.util.xml.DomElement;

import java.util.List;

/**
 * An alternatives element of beans.xml: the alternative classes and stereotypes it enables.
 */
public interface Alternatives extends DomElement {
  /** The class elements. */
  List<AlternativeClass> getClasses();

  /** The stereotype elements. */
  List<StereotypeClass> getStereotypes();
}
