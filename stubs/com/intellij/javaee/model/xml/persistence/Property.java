// Stand-in for the IDE platform's Java EE plug-in's Property (a property tag of persistence.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface Property extends DomElement {
  GenericAttributeValue<String> getName();

  GenericAttributeValue<String> getValue();
}
