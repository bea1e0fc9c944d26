package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.properties.SourceError;
import java.util.List;

import com.intellij.database.script.CompositeText;
import org.jetbrains.annotations.Nullable;

/** An element whose definition is source text, such as a view or a routine. */
public interface BasicSourceAware extends BasicElement {
  /**
   * Null unless overridden.
   */
  default @Nullable CompositeText getSourceText() { return null; }

  /**
   * Null rather than an empty list unless overridden, so callers must check for null. The length
   * is 0 and isInvalid is false by default.
   */
  default List<SourceError> getErrors() { return null; }
  default int getSourceTextLength() { return 0; }
  default boolean isInvalid() { return false; }

}
