package com.intellij.database.access;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.DasDataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The passwords of data sources, by their ids. The application has one; a settings screen works on its own.
 */
public class DatabaseCredentials {
  private static final DatabaseCredentials INSTANCE = new DatabaseCredentials();

  /**
   * Keyed by the data source's unique id. The map takes no null values, which is why setPassword
   * removes the entry for null.
   */
  private final Map<String, String> myPasswords = new ConcurrentHashMap<>();

  /**
   * Protected, so the settings-screen subclass can make stores of its own.
   */
  protected DatabaseCredentials() {
  }

  public static @NotNull DatabaseCredentials getInstance() {
    return INSTANCE;
  }

  /** The password kept for the data source; for a local one without a kept password, the one it holds for this run. */
  public @Nullable String getPassword(@NotNull DasDataSource dataSource) {
    String password = myPasswords.get(dataSource.getUniqueId());
    // A kept password wins over the one a local data source holds.
    if (password == null && dataSource instanceof LocalDataSource local) password = local.getPassword();
    return password;
  }

  /** The user of the data source's connection with the password kept for it; null when it has neither. */
  public @Nullable com.intellij.credentialStore.Credentials getCredentials(@NotNull com.intellij.database.psi.DbDataSource dataSource) {
    com.intellij.database.model.RawConnectionConfig config = dataSource.getConnectionConfig();
    String user = config == null ? null : config.getUserName();
    String password = getPassword(dataSource);
    // Either part of the result may be null; null comes back only when both are missing.
    return user == null && password == null ? null : new com.intellij.credentialStore.Credentials(user, password);
  }

  public void setPassword(@NotNull DasDataSource dataSource, @Nullable String password) {
    // A null password forgets the kept one.
    if (password == null) myPasswords.remove(dataSource.getUniqueId());
    else myPasswords.put(dataSource.getUniqueId(), password);
  }

  /** Gives the copy the credentials of the data source it was copied from, in the target credentials. */
  public void copyAllCredentials(@NotNull DasDataSource from, @NotNull DasDataSource to, @NotNull DatabaseCredentials target) {
    String password = getPassword(from);
    // Only the password is copied, read from this store with the local fallback. With none found,
    // the target is left as it was, not cleared.
    if (password != null) target.setPassword(to, password);
  }
}
