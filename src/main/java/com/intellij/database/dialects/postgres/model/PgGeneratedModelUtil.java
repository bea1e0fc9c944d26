package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgres.model.properties.PgIdentityKind;
import com.intellij.database.dialects.postgresgreenplumbase.PgGPlumBaseGeneratedModelUtil;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSequence;
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialect-specific overrides of generated model behaviour.
 */
public class PgGeneratedModelUtil extends PgGPlumBaseGeneratedModelUtil {
  @NotNull
  public static Iterable<? extends BasicElement> getPredecessors(@NotNull PgTable element) {
    // Predecessors are the generic ones followed by the table's ancestors from PgModelHelper, so
    // inherited tables come after the base set.
    return JBIterable.from(getPredecessors((BasicElement)element)).append(PgModelHelper.INSTANCE.getAncestors(element));
  }

  public static SequenceIdentity getSequenceIdentity(PgLocalTableColumn element) {
    // Identity columns take their identity from their own sequence; every other column falls back
    // to the shared logic.
    if (!element.isIdentityColumn()) return PgGPlumBaseGeneratedModelUtil.getSequenceIdentity(element);
    final PgGPlumBaseSequence sequence = element.getBelongingSequence();
    // Null when an identity column has no sequence linked.
    return sequence == null ? null : sequence.getSequenceIdentity();
  }

  public static SequenceIdentity getSequenceIdentity(PgForeignTableColumn element) {
    // A foreign table column has no identity sequence of its own, so its identity is unknown.
    return SequenceIdentity.UNKNOWN;
  }

  public static void setSequenceIdentity(PgForeignTableColumn thiz, SequenceIdentity value) {
  }

  public static void setSequenceIdentity(PgLocalTableColumn thiz, SequenceIdentity value) {
    // intentionally does nothing
  }

  public static boolean isComputed(PgLocalTableColumn thiz) {
    // Only GENERATED ALWAYS counts as computed; BY DEFAULT identity does not.
    return thiz.getIdentityKind() == PgIdentityKind.ALWAYS;
  }

  public static void setComputed(PgLocalTableColumn thiz, boolean value) {
    // Clearing sets the identity kind to null, which also drops a BY DEFAULT identity, not just
    // ALWAYS.
    thiz.setIdentityKind(value ? PgIdentityKind.ALWAYS : null);
  }

  /** What the routine is, read from its pg_proc kind: a procedure for a procedure, a function else. */
  public static @NotNull DasRoutine.Kind getRoutineKind(@NotNull PgRoutine element) {
    return element.getPgRoutineKind() == PgRoutineKind.PG_PROCEDURE ? DasRoutine.Kind.PROCEDURE : DasRoutine.Kind.FUNCTION;
  }

  /** Sets the pg_proc kind for the routine kind; a function that is an aggregate or a window function stays one. */
  public static void setRoutineKind(@NotNull PgRoutine element, @Nullable DasRoutine.Kind kind) {
    if (kind == DasRoutine.Kind.PROCEDURE) element.setPgRoutineKind(PgRoutineKind.PG_PROCEDURE);
    else if (element.getPgRoutineKind() == PgRoutineKind.PG_PROCEDURE) element.setPgRoutineKind(PgRoutineKind.PG_FUNCTION);
  }
}
