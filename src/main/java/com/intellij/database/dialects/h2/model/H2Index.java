package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.script.CompositeText;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An index of an H2 table. */
public interface H2Index extends BasicModNamedElement, BasicModIdentifiedElement {
  /**
   * Describes an index of an H2 table by its uniqueness, the ordered list of its column names, a
   * separate set of reverse column names, and optional source text.
   */
  boolean isUnique();

  void setUnique(boolean unique);

  @NotNull List<String> getColNames();

  void setColNames(@NotNull List<String> colNames);

  /**
   * A set rather than a list, so it records membership only; the order of index columns comes from
   * getColNames.
   */
  @NotNull Set<String> getReverseColNames();

  void setReverseColNames(@NotNull Set<String> reverseColNames);

  @Nullable CompositeText getSourceText();

  void setSourceText(@Nullable CompositeText sourceText);
}
