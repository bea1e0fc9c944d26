package com.intellij.database.dataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The drivers known to the application. The bundled driver catalogue is not in the repository, so the list starts empty and
 * holds the drivers the user adds.
 */
public final class DatabaseDriverManager {
  private static final DatabaseDriverManager INSTANCE = new DatabaseDriverManager();

  /**
   * Copy-on-write, so callers can walk getDrivers while drivers are added or removed; a walk sees
   * the list as it was when it began.
   */
  private final List<DatabaseDriver> myDrivers = new CopyOnWriteArrayList<>();

  private DatabaseDriverManager() {
  }

  public static @NotNull DatabaseDriverManager getInstance() {
    return INSTANCE;
  }

  public @NotNull List<DatabaseDriver> getDrivers() {
    return myDrivers;
  }

  public void addDriver(@NotNull DatabaseDriver driver) {
    // A driver already listed, by equals, is not added twice.
    if (!myDrivers.contains(driver)) myDrivers.add(driver);
  }

  public void removeDriver(@NotNull DatabaseDriver driver) {
    myDrivers.remove(driver);
  }
}
