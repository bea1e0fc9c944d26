package com.intellij.database.editor;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Key;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/** What the database tools set up when a project opens: the editor helper's listeners, which attach consoles to opened console files. */
public final class DatabaseStartupActivity implements StartupActivity {
  @Override
  public void runActivity(@NotNull Project project) {
    // Runs once for each project that opens.
    DatabaseEditorHelper.installEditorFactoryListener(project);
  }

  /** When the data editors of a project may load their rows. */
  public static final class DataEditorConfigurator {
    /**
     * Made once when the class loads, so every project sees the same id until the program ends.
     */
    private static final String LAUNCH_ID = UUID.randomUUID().toString();
    /**
     * A grid is marked delayed by the presence of this key, not by its value.
     */
    private static final Key<Boolean> LOADING_DELAYED = Key.create("DataEditorConfigurator.loadingDelayed");

    private DataEditorConfigurator() {
    }

    /**
     * Whether an editor opened now may load its rows at once; editors are not reopened by the start of a project in this
     * build, so each editor is opened by the user and may.
     */
    public static boolean isSafeToLoadData(@NotNull Project project) {
      // Always true. The project is not consulted.
      return true;
    }

    /** The id of this run of the program: the same for every project until the program ends. */
    public static @NotNull String getLaunchId(@NotNull Project project) {
      return LAUNCH_ID;
    }

    /** The grid waits for the user before it loads. */
    public static void delayLoading(@NotNull DataGrid grid) {
      grid.putUserData(LOADING_DELAYED, true);
    }

    public static void disableLoadingDelay(@NotNull DataGrid grid) {
      // Storing null removes the entry, so isLoadingDelayed answers false again.
      grid.putUserData(LOADING_DELAYED, null);
    }

    public static boolean isLoadingDelayed(@NotNull DataGrid grid) {
      // True from delayLoading until disableLoadingDelay.
      return grid.getUserData(LOADING_DELAYED) != null;
    }
  }
}
