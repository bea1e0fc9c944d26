package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** An element with a name. */
public interface BasicNamedElement extends BasicElement {
  BasicMetaPropertyId<String> NAME = BasicMetaPropertyId.create("Name", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> COMMENT = BasicMetaPropertyId.create("Comment", PropertyConverter.T_STRING);
}
