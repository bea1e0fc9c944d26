package com.intellij.database.model.basic;

public interface BasicKey extends BasicConstraint, BasicColumniation {
  BasicIndex getUnderlyingIndex();
  String getUnderlyingIndexName();
  boolean isPrimary();
}
