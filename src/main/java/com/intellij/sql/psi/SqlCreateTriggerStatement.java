package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * CREATE TRIGGER: the table it is on and the procedure it runs.
 */
public interface SqlCreateTriggerStatement extends SqlStatement, SqlDefinition {
  /**
   * This is not a SqlCreateStatement either. The trigger's name may be null, so callers must check
   * it.
   */
  @Override
  @org.jetbrains.annotations.Nullable String getName();

  /** The table of ON table, or null when it is not written. */
  @Nullable SqlReferenceExpression getTargetContextExpression();

  /** The procedure of EXECUTE PROCEDURE, or null. */
  @Nullable SqlExpression getTriggerProcedure();
}
