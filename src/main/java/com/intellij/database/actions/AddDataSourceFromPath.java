/*
 * Builds a local data source for a database file the user picks. The dialog action, shown only
 * where the context offers the project's data sources, opens a single-file chooser, then hands the
 * facade, the project's local data source manager and a data source built from the file to its
 * callback. The build scans the known drivers for a URL template holding the file placeholder and
 * puts the path into it.
 */
package com.intellij.database.actions;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.DatabaseDataKeysCore;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a data source of a database file: a driver whose URL form takes a file ({file}) makes its URL.
 */
public final class AddDataSourceFromPath {
  /**
   * The placeholder in a driver's URL template that the file path replaces.
   */
  static final String FILE_PARAMETER = "{file}";

  private AddDataSourceFromPath() {
  }

  /** A data source named after the file; its driver is the first known one whose URL form takes a file. */
  static @NotNull LocalDataSource createDataSource(@NotNull String path, @NotNull String fileName) {
    LocalDataSource dataSource = new LocalDataSource(fileName);
    // Drivers are tried in the manager's order, and each driver's templates in their own order;
    // the first template holding the placeholder wins.
    for (DatabaseDriver driver : DatabaseDriverManager.getInstance().getDrivers()) {
      for (String template : driver.getUrlTemplates()) {
        if (template.contains(FILE_PARAMETER)) {
          dataSource.setDatabaseDriver(driver);
          // Every occurrence is replaced: the template "jdbc:x:{file}" with path "/tmp/a.db" gives
          // "jdbc:x:/tmp/a.db".
          dataSource.setUrl(template.replace(FILE_PARAMETER, path));
          return dataSource;
        }
      }
    }
    // Reached when no template takes a file; the data source then keeps only its name, with no
    // driver or URL set.
    return dataSource;
  }

  /** Asks for the file in a file chooser. */
  public static class FromDialog extends DumbAwareAction {
    private final AddDataSourceFromUrl.Callback myCallback;

    public FromDialog(@NotNull AddDataSourceFromUrl.Callback callback) {
      super(DatabaseBundle.message("action.AddDataSourceFromPath.text"), null, null);
      myCallback = callback;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      e.getPresentation().setEnabledAndVisible(e.getData(DatabaseDataKeysCore.DB_PSI_FACADE) != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      DbPsiFacade facade = e.getData(DatabaseDataKeysCore.DB_PSI_FACADE);
      // The facade is read again, since the context here may differ from the one update saw.
      if (facade == null) return;
      VirtualFile file = FileChooser.chooseFile(FileChooserDescriptorFactory.createSingleLocalFileDescriptor(), facade.getProject(), null);
      // Null when the user cancels the chooser; nothing is created then.
      if (file == null) return;
      myCallback.created(facade, LocalDataSourceManager.getInstance(facade.getProject()), createDataSource(file.getPath(), file.getName()));
    }
  }
}
