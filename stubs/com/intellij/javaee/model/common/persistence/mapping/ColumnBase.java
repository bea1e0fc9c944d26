// Stand-in for the Java EE plug-in's common persistence ColumnBase: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.GenericValue;

public interface ColumnBase extends CommonModelElement {
  GenericValue<String> getName();
}
