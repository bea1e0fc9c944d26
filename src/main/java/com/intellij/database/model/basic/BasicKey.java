package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

public interface BasicKey extends BasicConstraint, BasicColumniation {
  BasicIndex getUnderlyingIndex();
  String getUnderlyingIndexName();
  boolean isPrimary();

  BasicMetaPropertyId<String> UNDERLYING_INDEX_NAME = BasicMetaPropertyId.create("UnderlyingIndexName", PropertyConverter.T_STRING);
  BasicMetaReferenceId<BasicIndex> UNDERLYING_INDEX_REF = BasicMetaReferenceId.create("UnderlyingIndex", BasicIndex.class);
}
