// Stand-in for the Java EE plug-in's Persistence (the root of persistence.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence;

public interface Persistence extends com.intellij.util.xml.DomElement {
  java.util.List<PersistenceUnit> getPersistenceUnits();
}
