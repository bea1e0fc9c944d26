/*
 * Implements a query-language console session: it wraps a LanguageConsoleImpl in a tool-window log
 * view and sends parameter handling, history logging and result-grid creation back to abstract
 * hooks on the adapter. The constructor builds the script model first and then an AdaptingView
 * around the same console. It registers both for disposal under the adapter, and only then reads
 * the data consumer, parameters holder, parameter storage and parameter panel out of the view.
 * AdaptingView forwards UI building, history logging and grid hook-up creation to its owning
 * adapter. MyController ties the view to a tool window, and MyHelper exposes the console editor to
 * the parameters holder. Static helpers collect the open sessions of a tool window by reading the
 * session data key from each of its contents.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.console.client.ScriptingSessionClient;
import com.intellij.database.console.session.ToolWindowSessionViewController;
import com.intellij.database.datagrid.ConsoleLogger;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.run.AbstractQueryLanguageConsole;
import com.intellij.database.run.ParametersHolder;
import com.intellij.database.run.ScriptingClientDataConsumer;
import com.intellij.database.run.session.BaseLogView;
import com.intellij.database.run.session.Session;
import com.intellij.database.run.session.SessionToolWindowHelper;
import com.intellij.database.run.session.StateWatcher;
import com.intellij.database.run.session.VisibleSession;
import com.intellij.database.run.ui.ParametersPanel;
import com.intellij.database.script.ScriptModel;
import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.ide.DataManager;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * T is the session target passed to the superclass; the adapter is both the console and the
 * visible session that its own view reports.
 */
public abstract class JpaConsoleAdapter<T> extends AbstractQueryLanguageConsole<T, JpaConsoleAdapter<T>> implements VisibleSession<T> {
  protected static final String ID_CONSOLE = "Input";
  /**
   * The fields from here through myParamPanel hold nothing of their own: the constructor copies
   * them out of the view and its ParametersHolder.
   */
  protected final ScriptingClientDataConsumer myDataConsumer;
  protected final ScriptModel.PStorage myPStorage;
  protected final ParametersPanel myParamPanel;
  private final AdaptingView<T> myView;
  private final StateWatcher myWatcher;
  private final ScriptModel<?> myScriptModel;
  private final ParametersHolder myHolder;

  public JpaConsoleAdapter(@NotNull Project project, @NotNull DataBus.Consuming messageBus, @NotNull T target, @NotNull String title,
                           @NotNull Language language) {
    super(project, target, messageBus);
    LanguageConsoleImpl consoleView = new LanguageConsoleImpl(project, title, language);
    // createScriptModel is abstract and runs inside this constructor, so a subclass override sees
    // its own instance fields still uninitialized. The model must exist before the view, because
    // the view hands it to its ParametersHolder.
    myScriptModel = createScriptModel(consoleView);
    myView = createSessionView(consoleView, myScriptModel);
    // Disposing the adapter also disposes the script model and the view.
    Disposer.register(this, myScriptModel);
    Disposer.register(this, myView);

    // The watcher backs isIdle.
    myWatcher = new StateWatcher.SessionWatcher(this);
    // These lookups go through getView(), which returns myView, so they must stay after myView is
    // assigned.
    myDataConsumer = getView().getDataConsumer();
    myHolder = getView().getParametersHolder();
    myPStorage = myHolder.getPStorage();
    myParamPanel = myHolder.getParamPanel();
    // dataContext can be fetched from parent container
    getView().getUi().getContentManager().addDataProvider(this);
  }

  /**
   * The result comes entirely from the parameters holder, which gets the previous script model to
   * compare against.
   */
  public boolean beforeExecuteQueries(@NotNull ScriptModel<?> oldModel) {
    return myHolder.beforeExecuteQueries(oldModel);
  }

  @Override
  public boolean isIdle() {
    return myWatcher.isIdle();
  }

  @NotNull
  @Override
  public AdaptingView<T> getView() {
    return myView;
  }

  @NotNull
  private AdaptingView<T> createSessionView(@NotNull LanguageConsoleView console, @NotNull ScriptModel<?> scriptModel) {
    return new AdaptingView<>(console.getProject(), this, console, scriptModel);
  }

  @NotNull
  public ScriptModel<?> getScriptModel() {
    return myScriptModel;
  }

  @NotNull
  public abstract GridDataHookUp<DataConsumer.Row, DataConsumer.Column> createGridDataHookUp(@NotNull Disposable parentDisposable);

  @NotNull
  public abstract String getToolWindowId();

  @NotNull
  public abstract Icon getToolWindowIcon();

  protected abstract void buildConsoleUi();

  @NotNull
  protected abstract ScriptModel<?> createScriptModel(@NotNull LanguageConsoleView console);

  @NotNull
  protected abstract ConsoleLogger createHistoryLogger(@NotNull LanguageConsoleView console);

  @NotNull
  protected AnAction initParameterView() {
    return getView().getParametersHolder().initParameterView();
  }

  @NotNull
  public RunnerLayoutUi getUi() {
    return getView().getUi();
  }

  /**
   * AdaptingView is the log view bound to one adapter, which is its target; the abstract parts of
   * the view are forwarded to that adapter.
   */
  static class AdaptingView<T> extends BaseLogView<JpaConsoleAdapter<T>> implements ScriptingSessionClient {

    /**
     * This initializer runs after the BaseLogView constructor returns, so anything that super
     * constructor triggers cannot yet see the consumer.
     */
    private final ScriptingClientDataConsumer myDataConsumer = ScriptingClientDataConsumer.install(getProject(), this, this);
    private final ParametersHolder myParametersHolder;

    AdaptingView(@NotNull Project project,
                 @NotNull JpaConsoleAdapter<T> console,
                 @NotNull LanguageConsoleView languageConsole,
                 @NotNull ScriptModel<?> scriptModel) {
      // Creating MyController calls the adapter's abstract getToolWindowId and getToolWindowIcon
      // while the adapter itself is still being constructed.
      super(project, languageConsole, new MyController(project, console), console, console.getMessageBus());
      SessionVisibilityController<JpaConsoleAdapter<T>> sessionVisibilityController = new SessionVisibilityController<>(console);
      // Each view gets a fresh parameter storage; the adapter's myPStorage is this same storage,
      // read back through the holder.
      myParametersHolder = new ParametersHolder(getProject(), ScriptModel.PStorage.newStorage(), scriptModel, new MyHelper(languageConsole),
                                                sessionVisibilityController);
      // The view is tied to the adapter's lifetime, and the holder is tied to the view's, so
      // disposal cascades adapter, view, holder.
      Disposer.register(console, this);
      Disposer.register(this, myParametersHolder);
    }

    @NotNull
    ParametersHolder getParametersHolder() {
      return myParametersHolder;
    }

    @NotNull
    @Override
    public GridDataHookUp<DataConsumer.Row, DataConsumer.Column> createGridDataHookUp(@NotNull Disposable parentDisposable) {
      return getTarget().createGridDataHookUp(parentDisposable);
    }

    @Nullable
    @Override
    public Object getData(@NotNull String dataId) {
      // The superclass answers first; only when it has no data is a virtual-file request served,
      // and only while the console editor is enabled.
      Object data = super.getData(dataId);
      if (data != null) return data;
      if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) {
        LanguageConsoleView console = getConsoleView();
        return console.isConsoleEditorEnabled() ? console.getVirtualFile() : null;
      }
      return null;
    }

    @NotNull
    @Override
    public ScriptingClientDataConsumer getDataConsumer() {
      return myDataConsumer;
    }

    @Override
    protected void buildConsoleUi() {
      getTarget().buildConsoleUi();
    }

    @NotNull
    @Override
    protected ConsoleLogger createHistoryLogger(@NotNull LanguageConsoleView console) {
      return getTarget().createHistoryLogger(console);
    }

    @Override
    public void addRequestToHistory(@NotNull DataRequest.Context context) {
      super.addRequestToHistory(context);
      // Only a QueryRequest carries params. Any other request, a non-Map value or an empty map
      // prints nothing beyond the superclass's history entry.
      Object params = context.request instanceof DataRequest.QueryRequest ? ((DataRequest.QueryRequest)context.request).params : null;
      if (params instanceof Map && !((Map<?, ?>)params).isEmpty()) {
        // For params {a=1, b=x} the console gets "(a=1, b=x)" and a newline, in the map's
        // iteration order, right after the request itself.
        StringBuilder sb = new StringBuilder("(");
        boolean first = true;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>)params).entrySet()) {
          if (!first) sb.append(", ");
          else first = false;
          sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append(")\n");
        getConsoleView().print(sb.toString(), ConsoleViewContentType.NORMAL_OUTPUT);
      }
    }

    @Override
    public void setConsoleTitle(@NotNull @NlsContexts.TabTitle String title) {
      getConsoleView().setTitle(title);
    }

    @NotNull
    @Override
    public VirtualFile getVirtualFile() {
      return getConsoleView().getVirtualFile();
    }

    @NotNull
    @Override
    public PlaceInGrid getResultsPlaceInView() {
      // Query results are laid out below the console input.
      return PlaceInGrid.bottom;
    }

    @NotNull
    @Override
    public DataBus.Consuming getMessageBus() {
      return getTarget().getMessageBus();
    }

    @NotNull
    @Override
    public Session<?> getSession() {
      return getTarget();
    }
  }

  @NotNull
  public static <T extends JpaConsoleAdapter> List<T> getActiveSessions(Project project, String windowId) {
    // Returns an empty list when called off the event dispatch thread, without touching the tool
    // window.
    if (!ApplicationManager.getApplication().isDispatchThread()) return Collections.emptyList();
    ToolWindow tw = ToolWindowManager.getInstance(project).getToolWindow(windowId);
    if (tw == null) return Collections.emptyList();
    List<T> sessions = new SmartList<>();
    for (Content content : tw.getContentManager().getContents()) {
      // The cast is unchecked, so the caller's T is trusted to match the sessions held in this
      // tool window.
      ContainerUtil.addIfNotNull(sessions, (T)getSession(content));
    }
    return sessions;
  }

  @Nullable
  private static JpaConsoleAdapter<?> getSession(@NotNull Content content) {
    // The data context comes from each content's component, which is where the view registered
    // itself as a data provider.
    final DataContext dctx = DataManager.getInstance().getDataContext(content.getComponent());
    // A content without SESSION_KEY yields null here, and addIfNotNull above skips it.
    return (JpaConsoleAdapter<?>)Session.SESSION_KEY.getData(dctx);
  }

  /**
   * MyController places session views in the tool window named by the adapter, with the adapter's
   * icon.
   */
  private static class MyController extends ToolWindowSessionViewController {
    MyController(@NotNull Project project, @NotNull JpaConsoleAdapter<?> adapter) {
      super(project, new SessionToolWindowHelper(adapter.getToolWindowId(), adapter.getToolWindowIcon()));
    }

    @Override
    @NotNull
    protected ContentManager retrieveContentManager(@NotNull BaseLogView<?> view, @NotNull Content content, @NotNull ToolWindow tw) {
      // Each open session is compared with the new view by PsiFile identity. A match is only
      // logged as an error; the content manager is still returned as usual.
      for (JpaConsoleAdapter<?> session : getActiveSessions(myProject, myHelper.getToolWindowId())) {
        PsiFile thatFile = view.getConsoleView().getFile();
        if (session.getView().getConsoleView().getFile() == thatFile) {
          JpaConsoleAdapter.LOG.error("Console already created for " + thatFile.getName());
        }
      }
      return super.retrieveContentManager(view, content, tw);
    }
  }

  /**
   * MyHelper gives the ParametersHolder the console's document, current editor and file.
   */
  private static class MyHelper implements ParametersHolder.Helper {
    private final LanguageConsoleView myView;

    MyHelper(@NotNull LanguageConsoleView view) {
      myView = view;
    }

    @NotNull
    @Override
    public Document getDocument() {
      return myView.getEditorDocument();
    }

    @NotNull
    @Override
    public Editor getEditor() {
      return myView.getCurrentEditor();
    }

    @NotNull
    @Override
    public VirtualFile getVirtualFile() {
      return myView.getVirtualFile();
    }

    @Override
    public boolean shouldOpenFileOnEditParameters() {
      // Always false, so the holder is told not to open the console file when parameters are
      // edited.
      return false;
    }
  }
}
