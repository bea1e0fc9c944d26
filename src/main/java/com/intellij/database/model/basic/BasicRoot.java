package com.intellij.database.model.basic;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;

/** The root of a model. */
public interface BasicRoot extends BasicElement {

  default Dbms getDbms() { return null; }
  default Version getServerVersion() { return null; }
}
