/*
 * Describes an H2 view as a schema object. It has a positioning family of columns, which may not
 * be null, and nullable source text of type CompositeText that is read and written through a
 * getter and setter pair.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.script.CompositeText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A view of an H2 schema. */
public interface H2View extends BasicModSchemaObject, BasicModIdentifiedElement {
  @NotNull ModPositioningNamingFamily<? extends H2Column> getColumns();

  @Nullable CompositeText getSourceText();

  void setSourceText(@Nullable CompositeText sourceText);
}
