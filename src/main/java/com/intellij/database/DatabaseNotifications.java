package com.intellij.database;

import com.intellij.notification.NotificationGroup;

/**
 * The notification groups of the database tools.
 */
public final class DatabaseNotifications {
  /** What running statements and jobs on a database reports outside a console. */
  public static final NotificationGroup DATABASE_EXECUTION_GROUP = NotificationGroup.balloonGroup("Database Execution");

  /**
   * Holds constants only; the group is created once, when the class loads.
   */
  private DatabaseNotifications() {
  }
}
