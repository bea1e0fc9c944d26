package com.intellij.database.model.basic;

import com.intellij.database.script.CompositeText;
import org.jetbrains.annotations.Nullable;

/** An element whose definition is source text, such as a view or a routine. */
public interface BasicSourceAware extends BasicElement {
  @Nullable CompositeText getSourceText();
}
