/*
 * Every Db2 constraint carries its column names as a list that its getter and setter declare
 * non-null.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModConstraint;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** A constraint of a Db2 table. */
public interface Db2Constraint extends BasicModConstraint {
  @NotNull List<String> getColNames();

  void setColNames(@NotNull List<String> names);
}
