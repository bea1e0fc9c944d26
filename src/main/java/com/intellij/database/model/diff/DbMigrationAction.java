package com.intellij.database.model.diff;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import org.jetbrains.annotations.NotNull;

/** The schema diff's action that migrates one side to the other, in its {@link Direction}. */
public class DbMigrationAction extends DumbAwareAction {
  /** FORWARD makes the right side like the left one, BACKWARD the left like the right. */
  public enum Direction {
    FORWARD,
    BACKWARD
  }

  private final Direction myDirection;

  public DbMigrationAction(@NotNull Direction direction) {
    // The title follows the direction and is fixed when the action is made.
    super(() -> direction == Direction.FORWARD ? "Migrate Left to Right" : "Migrate Right to Left");
    myDirection = direction;
  }

  /**
   * Tells which side the migration changes: FORWARD changes the right side, BACKWARD the left.
   */
  public @NotNull Direction getDirection() {
    return myDirection;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // the migration script dialog that this action opens is not in the repository
  }
}
