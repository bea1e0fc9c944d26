/*
 * Holds static property accessors that take an element and answer fixed values whichever element
 * is passed. Getters answer 0 for ids, null for names, an empty list for configuration, -1 for the
 * connection limit, true for inherit and false for super role. Every setter has an empty body, so
 * a value written through one is never seen by the matching getter. The accessor names match
 * getters and setters declared on CRoachRole and CRoachOperator in this package, such as
 * getConnectionLimit and getCallRoutineId.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.PgGPlumBaseGeneratedModelUtil;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Dialect-specific overrides of generated model behaviour. The properties below are ones CockroachDB
 * does not keep (tablespaces, access methods, operator and aggregate routines, role options, handlers):
 * the elements answer their plain values and ignore what is set.
 */
public class CRoachGeneratedModelUtil extends PgGPlumBaseGeneratedModelUtil {
  /** A foreign table's column has no sequence of its own either, so its identity is unknown. */
  public static @Nullable SequenceIdentity getSequenceIdentity(@NotNull BasicElement element) { return SequenceIdentity.UNKNOWN; }
  /**
   * Ids and names come in pairs: for any element the id is 0 and the name is null, so code that
   * checks either one sees the property as absent.
   */
  public static long getAccessMethodId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getAccessMethodName(@NotNull BasicElement element) { return null; }
  public static long getCallRoutineId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getCallRoutineName(@NotNull BasicElement element) { return null; }
  public static long getCommuteOperatorId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getCommuteOperatorName(@NotNull BasicElement element) { return null; }
  /**
   * List.of() is immutable, so a caller that tries to add to the returned list gets
   * UnsupportedOperationException instead of storing configuration.
   */
  public static @NotNull List<String> getConfig(@NotNull BasicElement element) { return List.of(); }
  /**
   * Answers -1, unlike the id getters that answer 0; setConnectionLimit(e, 10) followed by this
   * call still gives -1.
   */
  public static long getConnectionLimit(@NotNull BasicElement element) { return -1; }
  public static @Nullable String getFinal(@NotNull BasicElement element) { return null; }
  public static long getFinalId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getHandler(@NotNull BasicElement element) { return null; }
  public static long getHandlerId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getHandlerSchema(@NotNull BasicElement element) { return null; }
  public static long getJoinRoutineId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getJoinRoutineName(@NotNull BasicElement element) { return null; }
  public static long getNegateOperatorId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getNegateOperatorName(@NotNull BasicElement element) { return null; }
  public static long getOperatorFamilyId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getOperatorFamilyName(@NotNull BasicElement element) { return null; }
  public static long getRestrictRoutineId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getRestrictRoutineName(@NotNull BasicElement element) { return null; }
  /**
   * Schema id and name are answered as 0 and null here too, independent of the element passed in.
   */
  public static long getSchemaId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getSchemaName(@NotNull BasicElement element) { return null; }
  public static @Nullable String getSortOperator(@NotNull BasicElement element) { return null; }
  public static long getSortOperatorId(@NotNull BasicElement element) { return 0; }
  /**
   * Tablespace has only an id getter here and no name getter; it answers 0 like the other ids.
   */
  public static long getTablespaceId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getTransition(@NotNull BasicElement element) { return null; }
  public static long getTransitionId(@NotNull BasicElement element) { return 0; }
  public static @Nullable String getValidator(@NotNull BasicElement element) { return null; }
  public static @Nullable String getValidatorSchema(@NotNull BasicElement element) { return null; }
  /**
   * The two role flags are constants: inherit is always true and super role always false, and
   * setInherit or setSuperRole below leave them unchanged.
   */
  public static boolean isInherit(@NotNull BasicElement element) { return true; }
  public static boolean isSuperRole(@NotNull BasicElement element) { return false; }
  /**
   * Setters from here down discard both arguments and return normally, so a write never fails yet
   * never changes a reading: after setTablespaceId(e, 42), getTablespaceId(e) is still 0.
   */
  public static void setAccessMethodId(@NotNull BasicElement element, long value) { }
  public static void setAccessMethodName(@NotNull BasicElement element, @Nullable String value) { }
  public static void setCallRoutineId(@NotNull BasicElement element, long value) { }
  public static void setCallRoutineName(@NotNull BasicElement element, @Nullable String value) { }
  public static void setCommuteOperatorId(@NotNull BasicElement element, long value) { }
  public static void setCommuteOperatorName(@NotNull BasicElement element, @Nullable String value) { }
  /**
   * The list argument is neither stored nor read, so later changes the caller makes to it have no
   * effect here.
   */
  public static void setConfig(@NotNull BasicElement element, @NotNull List<String> value) { }
  public static void setConnectionLimit(@NotNull BasicElement element, long value) { }
  public static void setFinal(@NotNull BasicElement element, @Nullable String value) { }
  public static void setFinalId(@NotNull BasicElement element, long value) { }
  public static void setHandler(@NotNull BasicElement element, @Nullable String value) { }
  public static void setHandlerId(@NotNull BasicElement element, long value) { }
  public static void setHandlerSchema(@NotNull BasicElement element, @Nullable String value) { }
  public static void setInherit(@NotNull BasicElement element, boolean value) { }
  public static void setJoinRoutineId(@NotNull BasicElement element, long value) { }
  public static void setJoinRoutineName(@NotNull BasicElement element, @Nullable String value) { }
  public static void setNegateOperatorId(@NotNull BasicElement element, long value) { }
  public static void setNegateOperatorName(@NotNull BasicElement element, @Nullable String value) { }
  public static void setOperatorFamilyId(@NotNull BasicElement element, long value) { }
  public static void setOperatorFamilyName(@NotNull BasicElement element, @Nullable String value) { }
  public static void setRestrictRoutineId(@NotNull BasicElement element, long value) { }
  public static void setRestrictRoutineName(@NotNull BasicElement element, @Nullable String value) { }
  public static void setSchemaId(@NotNull BasicElement element, long value) { }
  public static void setSchemaName(@NotNull BasicElement element, @Nullable String value) { }
  /**
   * Accepts null or any identity; getSequenceIdentity keeps answering SequenceIdentity.UNKNOWN,
   * which is not null.
   */
  public static void setSequenceIdentity(@NotNull BasicElement element, @Nullable SequenceIdentity value) { }
  public static void setSortOperator(@NotNull BasicElement element, @Nullable String value) { }
  public static void setSortOperatorId(@NotNull BasicElement element, long value) { }
  public static void setSuperRole(@NotNull BasicElement element, boolean value) { }
  public static void setTablespaceId(@NotNull BasicElement element, long value) { }
  public static void setTransition(@NotNull BasicElement element, @Nullable String value) { }
  public static void setTransitionId(@NotNull BasicElement element, long value) { }
  public static void setValidator(@NotNull BasicElement element, @Nullable String value) { }
  public static void setValidatorSchema(@NotNull BasicElement element, @Nullable String value) { }
}
