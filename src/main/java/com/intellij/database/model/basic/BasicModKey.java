/*
 * Lets a key's primary flag and underlying index name be set.
 */
package com.intellij.database.model.basic;

public interface BasicModKey extends BasicKey, BasicModConstraint, BasicModColumniation {
  void setPrimary(boolean primary);
  void setUnderlyingIndexName(String underlyingIndexName);
}
