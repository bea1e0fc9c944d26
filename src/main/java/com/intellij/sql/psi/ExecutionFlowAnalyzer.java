package com.intellij.sql.psi;

import com.intellij.util.ThreeState;
import org.jetbrains.annotations.NotNull;

/**
 * Tells of a piece of SQL what running it would do: nothing beyond reading, or changes of which kind.
 */
public interface ExecutionFlowAnalyzer<T> {
  /** Whether the analyzer can tell anything of the element. */
  boolean isAcceptable(@NotNull T element);

  /**
   * The kind of flow of the element; isAcceptable tells whether the analyzer can say anything of
   * it.
   */
  @NotNull Flow analyze(@NotNull T element);

  /** What running a piece of SQL does. */
  enum Flow {
    /** Only reads. */
    PURE,
    /** May change something, of a kind not known. */
    COMMON,
    /** Changes data. */
    DML,
    /** Changes the database's objects. */
    DDL,
    /** Calls a routine, which may change anything. */
    ROUTINE;

    public @NotNull ThreeState isPure() {
      // PURE is YES; COMMON and ROUTINE are UNSURE, as their effects are not known; DML and DDL
      // are NO.
      return this == PURE ? ThreeState.YES : this == COMMON || this == ROUTINE ? ThreeState.UNSURE : ThreeState.NO;
    }

    /** The transformer's answer for this kind of flow; null for a pure one. */
    public <R> R transform(@NotNull FlowTransformer<R> transformer) {
      return switch (this) {
        // The transformer is never called for PURE, so a caller gets null and has to handle it.
        case PURE -> null;
        case COMMON -> transformer.common();
        case DML -> transformer.dml();
        case DDL -> transformer.ddl();
        case ROUTINE -> transformer.routine();
      };
    }
  }

  /** A value for each kind of flow that has side effects. */
  interface FlowTransformer<R> {
    /**
     * Used for COMMON: a change of a kind not known.
     */
    R common();

    R dml();

    R ddl();

    /**
     * Used for ROUTINE: a call whose effects are not known.
     */
    R routine();
  }
}
