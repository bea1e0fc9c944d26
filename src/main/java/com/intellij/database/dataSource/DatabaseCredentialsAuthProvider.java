package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Authentication by user and password. */
public final class DatabaseCredentialsAuthProvider {
  private DatabaseCredentialsAuthProvider() {
  }

  /** Makes the connection log in with the new password. */
  public static void applyNewPassword(@NotNull DatabaseConnectionInterceptor.ProtoConnection proto, @Nullable String newPassword) {
    // A null password leaves any password already set in place; otherwise it replaces the
    // "password" property.
    if (newPassword != null) proto.getConnectionProperties().put("password", newPassword);
  }
}
