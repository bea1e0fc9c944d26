// Stand-in for the IDE platform's Java EE plug-in's Properties (the properties tag of persistence.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence;

import com.intellij.util.xml.DomElement;

import java.util.List;

public interface Properties extends DomElement {
  List<Property> getProperties();

  Property addProperty();
}
