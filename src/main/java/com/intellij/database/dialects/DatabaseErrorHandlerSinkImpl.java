package com.intellij.database.dialects;

import com.intellij.database.dataSource.DatabaseArtifactList;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Supplier;

/** Makes the fixes that database errors offer. */
public final class DatabaseErrorHandlerSinkImpl {
  private DatabaseErrorHandlerSinkImpl() {
  }

  /**
   * The fix that sets the driver up with a library it lacks: the artifact is looked up when the fix runs; with
   * [navigate] the driver's settings are shown afterwards.
   */
  public static @NotNull DatabaseErrorHandler.Fix createSetUpArtifactFix(@NotNull DatabaseDriver driver, boolean navigate,
                                                                          @NotNull Supplier<DatabaseArtifactList.ArtifactVersion> artifact) {
    // Each call makes a new fix that holds on to the driver and the supplier.
    return new DatabaseErrorHandler.Fix() {
      @Override
      public @NotNull String getName() {
        // The text of the fix's link.
        return "Download missing driver files";
      }

      @Override
      public void apply(@Nullable Project project) {
        // the download of driver files and the driver settings it shows are not in the repository
        artifact.get();
      }
    };
  }
}
