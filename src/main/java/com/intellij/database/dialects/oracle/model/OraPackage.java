package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.families.ModNamingFamily;
import org.jetbrains.annotations.NotNull;

/** An Oracle package; its source is the specification, its body is a child of its own. */
public interface OraPackage extends BasicModSchemaObject, BasicModSourceAware {
  /**
   * Bodies are kept in their own family; the package's source is only the specification.
   */
  @NotNull ModNamingFamily<? extends OraBody> getBodies();
}
