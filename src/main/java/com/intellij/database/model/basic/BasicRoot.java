package com.intellij.database.model.basic;

import org.jetbrains.annotations.NotNull;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;

/** The root of a model. */
public interface BasicRoot extends BasicElement {
  /** A root has no name of its own. */
  @Override
  default @NotNull String getName() { return ""; }

  /**
   * Null unless overridden; BasicModel.getDbms passes that null on.
   */
  default Dbms getDbms() { return null; }

  /** The schemas of the model: those right under the root and those of its databases. */
  default @NotNull java.util.List<BasicSchema> getAllSchemas() {
    // Only two levels are searched: schemas right under the root and schemas right under a
    // database there. The order is that of the children.
    java.util.List<BasicSchema> result = new java.util.ArrayList<>();
    for (BasicElement e : getChildren()) {
      if (e instanceof BasicSchema s) result.add(s);
      else if (e instanceof BasicDatabase) for (BasicElement c : e.getChildren()) if (c instanceof BasicSchema s) result.add(s);
    }
    return result;
  }
  /**
   * Null unless overridden.
   */
  default Version getServerVersion() { return null; }

  BasicMetaPropertyId<Dbms> DBMS = BasicMetaPropertyId.create("Dbms", PropertyConverter.T_DBMS);
  BasicMetaPropertyId<Version> SERVER_VERSION = BasicMetaPropertyId.create("ServerVersion", PropertyConverter.T_VERSION);
}
