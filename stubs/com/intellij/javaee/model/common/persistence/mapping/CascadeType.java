// Stand-in for the Java EE plug-in's CascadeType: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface CascadeType extends com.intellij.jam.model.common.CommonModelElement {
  com.intellij.util.xml.GenericValue<Boolean> getCascadeAll();

  com.intellij.util.xml.GenericValue<Boolean> getCascadePersist();

  com.intellij.util.xml.GenericValue<Boolean> getCascadeMerge();

  com.intellij.util.xml.GenericValue<Boolean> getCascadeRemove();

  com.intellij.util.xml.GenericValue<Boolean> getCascadeRefresh();

  com.intellij.util.xml.GenericValue<Boolean> getCascadeDetach();
}
