package com.intellij.database.access;

import org.jetbrains.annotations.NotNull;

/**
 * The credentials a settings screen works on, apart from the application's.
 */
public final class DatabaseCredentialsUi extends DatabaseCredentials {
  private DatabaseCredentialsUi() {
  }

  /**
   * Each call gives a fresh, empty store; passwords set there do not reach getInstance().
   */
  public static @NotNull DatabaseCredentials newUIInstance() {
    return new DatabaseCredentialsUi();
  }
}
