package com.intellij.database.model.basic;

import com.intellij.database.model.properties.SourceError;
import java.util.List;

/** An element with source text that may be changed. */
public interface BasicModSourceAware extends BasicSourceAware, BasicModElement {

  /**
   * Ignored unless overridden: getErrors stays null, getSourceTextLength 0 and isInvalid false.
   */
  default void setErrors(List<SourceError> errors) { }
  default void setInvalid(boolean invalid) { }
  default void setSourceTextLength(int sourceTextLength) { }
}
