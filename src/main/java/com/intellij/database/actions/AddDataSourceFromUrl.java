package com.intellij.database.actions;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.DatabaseDataKeysCore;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DataSourceManager;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a data source from a JDBC URL the user types: its driver is the first known one whose URL form fits.
 */
public class AddDataSourceFromUrl extends DumbAwareAction {
  /** Told of a data source the action made, with the data sources and the manager it is for. */
  public interface Callback {
    /**
     * The action only makes the data source; what happens to it is up to the callback.
     */
    void created(@NotNull DbPsiFacade facade, @NotNull DataSourceManager<?> manager, @NotNull DasDataSource dataSource);
  }

  private final Callback myCallback;

  public AddDataSourceFromUrl(@NotNull Callback callback) {
    super(DatabaseBundle.message("action.AddDataSourceFromUrl.text"), null, null);
    myCallback = callback;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(e.getData(DatabaseDataKeysCore.DB_PSI_FACADE) != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    DbPsiFacade facade = e.getData(DatabaseDataKeysCore.DB_PSI_FACADE);
    if (facade == null) return;
    // The dialog starts with an empty field.
    String url = Messages.showInputDialog(facade.getProject(), DatabaseBundle.message("dialog.message.AddDataSourceFromUrl.url"),
                                          DatabaseBundle.message("action.AddDataSourceFromUrl.text"), null, "", null);
    // Null on cancel; a blank entry makes nothing either.
    if (StringUtil.isEmptyOrSpaces(url)) return;
    // Trimmed before drivers are matched against it.
    myCallback.created(facade, LocalDataSourceManager.getInstance(facade.getProject()), createDataSource(url.trim()));
  }

  /** A data source of the URL, named after the driver that fits it (or the URL when none does). */
  static @NotNull LocalDataSource createDataSource(@NotNull String url) {
    DatabaseDriver driver = findDriver(url);
    // Named after the driver, so two URLs of the same driver get the same name.
    LocalDataSource dataSource = new LocalDataSource(driver == null ? url : driver.getName());
    dataSource.setUrl(url);
    // Can be null when no driver accepts the URL.
    dataSource.setDatabaseDriver(driver);
    return dataSource;
  }

  private static @Nullable DatabaseDriver findDriver(@NotNull String url) {
    for (DatabaseDriver driver : DatabaseDriverManager.getInstance().getDrivers()) {
      // Only DatabaseDriverImpl drivers can match, the first in the manager's order.
      if (driver instanceof DatabaseDriverImpl impl && impl.acceptsUrl(url)) return driver;
    }
    return null;
  }
}
