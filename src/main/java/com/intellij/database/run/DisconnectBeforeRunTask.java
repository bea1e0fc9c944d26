/*
 * A before-run step that closes the open console sessions of one chosen data source before a run
 * configuration starts. The task persists only the data source id in its State, and the nested
 * Provider looks that id up in the project's data source storage whenever it draws the task icon,
 * builds the description, checks whether the task can run or executes it. configureTask lets the
 * user pick the data source in a dialog and writes its id back into the task's State. executeTask
 * disconnects the sessions on a background frame and waits a bounded time for them to close.
 */
package com.intellij.database.run;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.console.session.SessionsUtil;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.util.AsyncTask;
import com.intellij.database.util.DbUIUtil;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ScalableIcon;
import com.intellij.ui.LayeredIcon;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.IconUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.UIUtil;

import icons.DatabaseIcons;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class DisconnectBeforeRunTask extends BeforeRunTask<DisconnectBeforeRunTask> implements PersistentStateComponent<DisconnectBeforeRunTask.State> {
  /**
   * The task and the provider's getId share this key, which ties each task instance to this
   * provider.
   */
  private static final Key<DisconnectBeforeRunTask> ID = Key.create("DisconnectBeforeRunTask");

  /**
   * This holds the only persisted setting, and loadState replaces the whole object, so code reads
   * the id through myState each time instead of caching it.
   */
  private State myState = new State();

  protected DisconnectBeforeRunTask() {
    super(ID);
  }

  @Nullable
  @Override
  public DisconnectBeforeRunTask.State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    myState = state;
  }

  @Nullable
  private LocalDataSource getDataSource(@NotNull Project project) {
    // Returns null when no id was chosen or the data source has since been removed; every caller
    // treats null as nothing to disconnect.
    return DataSourceStorage.getProjectStorage(project).getDataSourceById(myState.dataSourceId);
  }

  public static class State {
    @Nullable
    public String dataSourceId;
  }

  public static class Provider extends BeforeRunTaskProvider<DisconnectBeforeRunTask> {

    private final Project myProject;
    /**
     * A half-size suspend icon, built once per provider and drawn as an overlay on each task icon.
     */
    private final Icon mySmallSuspend = IconUtil.scale(AllIcons.Actions.Suspend, null, 0.5f);

    /**
     * Multiplies the icon's current scale by mult: an icon at scale 1.0 with mult 0.5 comes back
     * at 0.5. The cast means the icon passed in must be a ScalableIcon.
     */
    static Icon scale(Icon i, float mult) {
      ScalableIcon sIcon = (ScalableIcon)i;
      return sIcon.scale(sIcon.getScale() * mult);
    }

    public Provider(@NotNull Project project) {
      myProject = project;
    }

    @Override
    public Key<DisconnectBeforeRunTask> getId() {
      return ID;
    }

    @Override
    @Nls(capitalization = Nls.Capitalization.Title)
    public String getName() {
      return DatabaseBundle.message("disconnect.data.source");
    }

    @Nullable
    @Override
    public Icon getIcon() {
      return AllIcons.Actions.Suspend;
    }

    @Nullable
    @Override
    public Icon getTaskIcon(DisconnectBeforeRunTask task) {
      LocalDataSource ds = task.getDataSource(myProject);
      LayeredIcon icon = new LayeredIcon(2);
      // Layer 0 shows the data source's own icon, or the generic DBMS icon when the id no longer
      // resolves.
      icon.setIcon(ds == null ? DatabaseIcons.Dbms : ds.getIcon(), 0);
      icon.setIcon(mySmallSuspend, 1, 4);
      return icon;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getDescription(DisconnectBeforeRunTask task) {
      LocalDataSource ds = task.getDataSource(myProject);
      // The 0 or 1 flag lets the message choose between the data source's name and the text for a
      // data source that no longer exists.
      return DatabaseBundle.message("disconnect.1.choice.0.unexistent.data.source.1.0", ds == null ? null : ds.getName(), ds == null ? 0 : 1);
    }

    @Override
    public boolean isConfigurable() {
      return true;
    }

    @Override
    public Promise<Boolean> configureTask(@NotNull DataContext context,
                                        @NotNull RunConfiguration configuration,
                                        @NotNull DisconnectBeforeRunTask task) {
      List<LocalDataSource> dataSources = DataSourceStorage.getProjectStorage(myProject).getDataSources();
      ComboBox<LocalDataSource> box = new ComboBox<>();
      DbUIUtil.configureDataSourceComboBox(myProject, box, dataSources, task.getDataSource(myProject), true);
      DialogBuilder builder = new DialogBuilder(myProject);
      builder.setTitle(getName());
      JPanel panel = FormBuilder.createFormBuilder()
        .addLabeledComponent(DatabaseBundle.message("label.data.source"), box)
        .getPanel();
      builder.setCenterPanel(panel);
      // Cancelling leaves the stored id unchanged and resolves false.
      if (!builder.showAndGet()) return Promises.resolvedPromise(false);

      // tryCast yields null when the selection is not a LocalDataSource, and that clears the
      // stored id.
      LocalDataSource selected = ObjectUtils.tryCast(box.getSelectedItem(), LocalDataSource.class);
      task.myState.dataSourceId = selected == null ? null : selected.getUniqueId();
      return Promises.resolvedPromise(true);
    }

    @Nullable
    @Override
    public DisconnectBeforeRunTask createTask(@NotNull RunConfiguration runConfiguration) {
      return new DisconnectBeforeRunTask();
    }

    @Override
    public boolean canExecuteTask(@NotNull RunConfiguration configuration, @NotNull DisconnectBeforeRunTask task) {
      // A task whose data source no longer resolves is reported as unable to run.
      return task.getDataSource(myProject) != null;
    }

    @Override
    public boolean executeTask(@NotNull DataContext context,
                               @NotNull RunConfiguration configuration,
                               @NotNull ExecutionEnvironment environment,
                               @NotNull DisconnectBeforeRunTask task) {
      LocalDataSource dataSource = task.getDataSource(myProject);
      // This is checked again because the data source can be removed between canExecuteTask and
      // execution.
      if (dataSource == null) return false;
      AsyncTask.Frame frame = AsyncTask.frame(DatabaseBundle.message("progress.title.disconnecting", dataSource.getName()));
      // The progress indicator is set up on the UI thread, and this waits for it before frame.sync
      // runs the disconnect work.
      UIUtil.invokeAndWaitIfNeeded((Computable<?>)() -> AsyncTask.withBgIndicatorIfNeeded(frame, myProject, null));
      return frame.sync(() -> {
        List<DatabaseSession> sessions = DatabaseSessionManager.getSessions(myProject, dataSource);
        // Each session gets its own disconnect promise, and the combined promise completes only
        // when all of them do.
        Promise<?> disconnect = Promises.all(ContainerUtil.map(sessions, SessionsUtil::disconnect));
        // give up on the run if the sessions don't close within 30 seconds
        try {
          disconnect.blockingGet(30, TimeUnit.SECONDS);
        }
        catch (TimeoutException e) {
          // Returning false stops the run configuration from starting.
          return false;
        }
        catch (ExecutionException e) {
          // Rethrows the underlying failure of a disconnect instead of the wrapping
          // ExecutionException.
          ExceptionUtil.rethrow(e.getCause());
          return false;
        }
        // All sessions closed in time, so the run goes ahead.
        return true;
      });
    }
  }

}
