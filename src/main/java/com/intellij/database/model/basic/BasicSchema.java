package com.intellij.database.model.basic;

import java.util.Date;

/** A schema of a model. */
public interface BasicSchema extends BasicNamespace {

  default Date getIntrospectionTimestamp() { return null; }
  default int getIntrospectionVersion() { return 0; }
}
