package com.intellij.database.model.basic;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;

/** A root whose properties may be changed. */
public interface BasicModRoot extends BasicRoot, BasicModElement {

  /**
   * Ignored unless overridden, so getDbms and getServerVersion stay null.
   */
  default void setDbms(Dbms dbms) { }
  default void setServerVersion(Version serverVersion) { }
}
