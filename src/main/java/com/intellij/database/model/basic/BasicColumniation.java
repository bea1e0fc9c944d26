/*
 * Marks an element that names a list of columns, as keys and foreign keys do.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.List;

public interface BasicColumniation extends BasicElement {
  List<String> getColNames();

}
