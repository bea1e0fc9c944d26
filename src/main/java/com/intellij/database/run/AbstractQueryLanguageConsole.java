package com.intellij.database.run;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.run.session.Session;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A console that runs the query language statements of its file: what the toolbars of consoles follow.
 * T is what the console runs its statements on; S is the console's own type.
 */
public abstract class AbstractQueryLanguageConsole<T, S extends AbstractQueryLanguageConsole<T, S>>
  implements DataRequest.Owner, Disposable, DataProvider {
  /**
   * A single logger is shared by every console subclass.
   */
  protected static final Logger LOG = Logger.getInstance(AbstractQueryLanguageConsole.class);

  private final Project myProject;
  private final T myTarget;
  /** The bus the console's results come back on. */
  protected final DataBus.Consuming myConsumingBus;

  /**
   * Leaves the project, target and bus null. getProject and getTarget then give null.
   */
  protected AbstractQueryLanguageConsole() {
    this(null, null, null);
  }

  protected AbstractQueryLanguageConsole(Project project, T target, DataBus.Consuming messageBus) {
    myProject = project;
    myTarget = target;
    myConsumingBus = messageBus;
  }

  public Project getProject() {
    return myProject;
  }

  public T getTarget() {
    return myTarget;
  }

  /** The console answers for its session. */
  @Override
  public @Nullable Object getData(@NotNull String dataId) {
    // Only the session key is answered, with the console itself. Every other id gives null.
    return Session.SESSION_KEY.is(dataId) ? this : null;
  }

  @Override
  public void dispose() {
  }
}
