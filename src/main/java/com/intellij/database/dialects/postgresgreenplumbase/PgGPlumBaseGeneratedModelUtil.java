package com.intellij.database.dialects.postgresgreenplumbase;

import com.intellij.database.model.BaseGeneratedModelUtil;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTableColumn;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Behaviour of PostgreSQL and Greenplum model elements that their model classes hand over to. */
public class PgGPlumBaseGeneratedModelUtil extends BaseGeneratedModelUtil {
  /**
   * The elements that must exist before this one, apart from its parent. An element in general needs none;
   * dialects add what their objects depend on, such as the tables a table inherits from.
   */
  public static @NotNull JBIterable<BasicElement> getPredecessors(@NotNull BasicElement element) {
    return JBIterable.from(java.util.List.of());
  }

  /** A column that is no identity column has no sequence of its own, so its identity is unknown. */
  public static @Nullable SequenceIdentity getSequenceIdentity(@NotNull PgGPlumBaseLocalTableColumn column) {
    return SequenceIdentity.UNKNOWN;
  }
}
