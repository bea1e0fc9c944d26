/*
 * Wires database-aware behaviour into a project's editors and supplies helpers for DDL source
 * views, consoles and editor headers. installEditorFactoryListener registers the listeners once
 * per project. They react to files being opened, selected and closed, to editors being created, to
 * sessions opening and closing, and to data requests, and they route into toolbar setup, console
 * reattachment and outdated checks. A source view of a database object is filled through
 * scheduleReload: it marks the file busy, waits for the data source storage to initialize, builds
 * the text on a pooled thread, then writes it into the document on the UI thread. A loaded flag
 * and an object hash stored on each file decide whether a view still needs its first load or has
 * gone stale. Console helpers open or create console files for a data source and apply a search
 * path, and configureEditorHeader tints headers, editors and grids with the data source color.
 */
package com.intellij.database.editor;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.database.DataBus;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.DatabaseDataKeysCore;
import com.intellij.database.DatabaseNotifications;
import com.intellij.database.Dbms;
import com.intellij.database.console.DbConsoleRootType;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.console.client.DatabaseSessionClient;
import com.intellij.database.console.client.DatabaseSessionClientWithFile;
import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.console.session.DatabaseSessionManagerListener;
import com.intellij.database.console.session.SessionsUtil;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseOutdatedCheckBuffer;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.statements.SmartStatements;
import com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore;
import com.intellij.database.datagrid.DataAuditors;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridUtil;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.DatabaseGridDataHookUp;
import com.intellij.database.datagrid.GridDataHookUpManager;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.introspection.DBIntrospectorFactory;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ModelLightCopierUtils;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.run.AbstractQueryLanguageConsole;
import com.intellij.database.run.actions.ChooseSchemaAction;
import com.intellij.database.run.actions.DebugRoutineAction;
import com.intellij.database.util.AsyncUtil;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DatabaseDefinitionHelper;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.DbTargetUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.ObjectPaths;
import com.intellij.database.util.SearchPath;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.database.vfs.DbVFSUtils;
import com.intellij.database.view.DatabaseColorManager;
import com.intellij.database.view.DbNavigationUtils;
import com.intellij.execution.console.ConsoleHistoryController;
import com.intellij.ide.ActivityTracker;
import com.intellij.ide.DataManager;
import com.intellij.ide.scratch.ScratchFileService;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.impl.AbstractColorsScheme;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.editor.impl.EditorHeaderComponent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.EditorWithProviderComposite;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.SqlFileType;
import com.intellij.sql.psi.SqlFile;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.components.TwoSideComponent;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.Activatable;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Knows how to handle db source and data in editor
 *
 */
public class DatabaseEditorHelper extends DatabaseEditorHelperCore {
  private static final Logger LOG = Logger.getInstance(DatabaseEditorHelper.class);
  /**
   * Tab title given to every text editor in the composites of a database virtual file.
   */
  private static final @NlsSafe String DDL_EDITOR_DISPLAY_NAME = "DDL";

  /**
   * Marks a project whose listeners are already registered; only the presence of a value is
   * checked, never the value itself.
   */
  private static final Key<Object> DB_EDITOR_LISTENER_INSTALLED = Key.create("DB_EDITOR_LISTENER_INSTALLED");
  /**
   * Flag kept on a source view once its first load has been started through reloadIfNeeded;
   * needsReload treats a missing or non-TRUE value as not yet loaded.
   */
  private static final Key<Boolean> FILE_CONTENT_LOADED = Key.create("DBE_CONTENT_LOADED");


  /**
   * Every listener is bound to the project: the editor factory listener and the data auditor use
   * the project as their disposable, and both message bus connections are made on the project bus.
   */
  public static void installEditorFactoryListener(final @NotNull Project project) {
    // A second call for the same project returns here, so no listener is registered twice.
    if (project.getUserData(DB_EDITOR_LISTENER_INSTALLED) != null) return;

    project.putUserData(DB_EDITOR_LISTENER_INSTALLED, Boolean.TRUE);

    final FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
    // Held in a local so it can be subscribed below and also replayed over the files that are
    // already open.
    final FileEditorManagerListener listener = new FileEditorManagerListener() {
      @Override
      public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        // A database virtual file gets a toolbar and DDL tab names, and a source view also gets an
        // outdated check. Any other file goes through console restoration instead.
        if (DbImplUtil.isDatabaseVirtualFile(file)) {
          configureToolbar(file, source);
          setDdlEditorsDisplayName(file, source);

          if (!isDataFile(file)) {
            scheduleOutdatedCheck(project, file);
          }
        }
        else {
          restoreAttachedConsole(source.getProject(), file);
        }
      }

      @Override
      public void selectionChanged(@NotNull FileEditorManagerEvent event) {
        DatabaseElementVirtualFileImpl vf = ObjectUtils.tryCast(event.getNewFile(), DatabaseElementVirtualFileImpl.class);
        // Skips files that are not database element files, data views, and sources the user has
        // edited, so a reload never overwrites user edits.
        if (vf == null || !vf.isSource() || vf.isModifiedByUser()) return;
        // Reloads only when the hash of the current object differs from the hash stored with the
        // file's last generated content.
        if (needsRefresh(vf, project)) scheduleReload(project, vf);
      }

      @Override
      public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        // After a split is closed another editor may still show the file; the console is detached
        // only when no editor for the file remains.
        if (source.isFileOpen(file)) return;
        JdbcConsole console = JdbcConsoleProvider.getConsole(source.getProject(), file);
        if (console != null) {
          console.detached(DatabaseSessionClient.DetachTrigger.FILE_CLOSED);
        }
      }
    };

    // When this topic fires, every selected source view that the user has not edited is checked
    // against the model again with the same rule as selectionChanged and reloaded if stale.
    project.getMessageBus().connect().subscribe(DbPsiFacade.TOPIC, ds -> {
      for (VirtualFile file: fileEditorManager.getSelectedFiles()) {
        DatabaseElementVirtualFileImpl vf = ObjectUtils.tryCast(file, DatabaseElementVirtualFileImpl.class);
        if (vf == null || !vf.isSource() || vf.isModifiedByUser()) continue;
        if (needsRefresh(vf, project)) scheduleReload(project, vf);
      }
    });

    EditorFactory.getInstance().addEditorFactoryListener(new EditorFactoryListener() {
      @Override
      public void editorCreated(final @NotNull EditorFactoryEvent event) {
        // Copies the console's progress state onto each new editor of a console file, so an editor
        // opened later shows the same running state.
        Editor editor = event.getEditor();
        Document document = editor.getDocument();
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        JdbcConsole console = file == null ? null : JdbcConsoleProvider.getConsole(project, file);
        if (console != null) console.getProgressHelper().applyState(editor);
      }
    }, project);

    final MessageBusConnection connection = project.getMessageBus().connect();
    connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, listener);
    connection.subscribe(DatabaseSessionManager.getTopic(), new DatabaseSessionManagerListener() {

      // Remembers the last decision so headers are touched only when it flips, for example when
      // the first session opens while no session existed before.
      private boolean myShowToolbar = showConsoleToolbar(project);

      @Override
      public void sessionOpened(@NotNull DatabaseSession session) {
        updateConsoleToolbarIfNeeded();
      }

      @Override
      public void sessionClosed(@NotNull DatabaseSession session) {
        updateConsoleToolbarIfNeeded();
      }

      private void updateConsoleToolbarIfNeeded() {
        boolean newShowToolbar = showConsoleToolbar(project);
        if (myShowToolbar == newShowToolbar) return;
        myShowToolbar = newShowToolbar;

        // Touches only SQL editors that are not database object views, could hold a console, and
        // have no live one; a file that already has a console keeps its own header.
        getAllOpenedEditors(project)
          .filter(e -> {
            VirtualFile file = e.getVirtualFile();
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            return psiFile != null && DbSqlUtil.isSqlFile(psiFile) &&
                   JdbcConsoleProvider.isItPossibleToAttachConsoleTo(file) &&
                   !DbImplUtil.isDatabaseVirtualFile(file) &&
                   JdbcConsoleProvider.getValidConsole(project, file) == null;
          })
          .forEach(e -> {
            // With the toggle on, a header with no console is built; with it off, the header and
            // its tint are removed.
            if (myShowToolbar) configureConsoleToolbar(project, null, e.getVirtualFile());
            else removeConsoleToolbar(project, e.getVirtualFile());
          });
      }
    });

    // Files opened before installation are passed through fileOpened, so they get the same setup
    // as files opened afterwards.
    VirtualFile[] openFiles = fileEditorManager.getOpenFiles();
    for (VirtualFile virtualFile : openFiles) {
      listener.fileOpened(fileEditorManager, virtualFile);
    }

    // Observes every data request in the project; with the project as disposable the auditor goes
    // away together with it.
    DataBus.addRootAuditor(project, new DataAuditors.Adapter() {
      // Weak concurrent map from request context to the last query text shown in an error; an
      // entry disappears once its context is no longer referenced.
      final ConcurrentMap<DataRequest.Context, String> myReportedQueries = ContainerUtil.createConcurrentWeakMap();

      @Override
      public void jobSubmitted(@NotNull DataRequest request, @NotNull DataProducer producer) {
        updateToolbars(request);
      }

      @Override
      public void jobFinished(@NotNull DataRequest request, @NotNull DataProducer producer) {
        updateToolbars(request);
      }

      void updateToolbars(@NotNull DataRequest request) {
        // Bumping the activity counter makes the platform re-run action updates, so toolbar
        // buttons of grids and consoles refresh when a job starts or ends.
        if (request.owner instanceof DataGrid || request.owner instanceof AbstractQueryLanguageConsole) {
          ActivityTracker.getInstance().inc();
        }
      }

      @Override
      public void print(@NotNull DataRequest.Context context, @NlsContexts.NotificationContent @Nullable String message) {
        // Notifies only for contexts accepted by needLog; null or blank messages are dropped.
        if (!needLog(context)) return;
        if (StringUtil.isEmptyOrSpaces(message)) return;
        DatabaseNotifications.DATABASE_EXECUTION_GROUP.createNotification(message, MessageType.INFO).notify(project);
      }

      @Override
      public void warn(@NotNull DataRequest.Context context, @NlsContexts.NotificationContent @Nullable String message) {
        if (!needLog(context)) return;
        if (StringUtil.isEmptyOrSpaces(message)) return;
        DatabaseNotifications.DATABASE_EXECUTION_GROUP.createNotification(message, MessageType.WARNING).notify(project);
      }

      @Override
      public void error(@NotNull DataRequest.Context context, @NlsContexts.NotificationContent @Nullable String message, @Nullable Throwable t) {
        if (!needLog(context)) return;

        // Trimmed query text, or null when it is empty or blank.
        String query = StringUtil.nullize(StringUtil.trim(context.getQuery()));
        // put returns the previous value, so a repeat of the same query for one context is dropped
        // from the text; two errors from one statement show the query only in the first
        // notification.
        if (query != null && Objects.equals(query, myReportedQueries.put(context, query))) {
          query = null;
        }
        // Joins the query line, the message and the user stack trace; each missing part
        // contributes an empty string.
        String content = (query == null ? "" : query + "\n") +
                         (message == null ? "" : message) +
                         (t == null ? "" : ExceptionUtil.getUserStackTrace(t, LOG));
        // Falls back to a bundled message when all three parts are empty or blank.
        if (StringUtil.isEmptyOrSpaces(content)) content = DatabaseBundle.message("notification.content.missing.error.message");
        DatabaseNotifications.DATABASE_EXECUTION_GROUP.createNotification(content, MessageType.ERROR).notify(project);
      }

      // True only when the owner is internal according to SessionsUtil, or the owner is a session
      // marked internal; requests from any other owner produce no notification here.
      private boolean needLog(@NotNull DataRequest.Context context) {
        DatabaseSession session = ObjectUtils.tryCast(context.request.owner, DatabaseSession.class);
        return SessionsUtil.isInternalOwner(context.request.owner) || session != null && session.isInternal();
      }
    }, project);
  }


  /**
   * True only for database element files that are not source views; plain files and source views
   * give false.
   */
  public static boolean isDataFile(@NotNull VirtualFile file) {
    return file instanceof DatabaseElementVirtualFileImpl && !((DatabaseElementVirtualFileImpl)file).isSource();
  }

  /**
   * Returns false when the element can no longer be found, so a vanished object never triggers a
   * reload.
   */
  public static boolean needsRefresh(DatabaseElementVirtualFileImpl vf, @NotNull Project project) {
    DbElement element = vf.findElement(project);
    if (element == null) return false;
    return computeObjectHashCode(element) != vf.getObjectHash();
  }

  /**
   * Combines the element's own hash with the hash of each direct child whose navigation target is
   * the element itself. Objects.hash depends on order, so the order of the children changes the
   * result; an element with no such children returns its own hash.
   */
  private static int computeObjectHashCode(DbElement element) {
    int h = hashCode(element);
    for (DbElement child: element.getDasChildren(null).filter(DbElement.class)) {
      if (DbTargetUtil.adjustForNavigation(child) == element) {
        h = Objects.hash(h, hashCode(child));
      }
    }
    return h;
  }

  private static int hashCode(DbElement element) {
    // Elements with no underlying basic model element hash to 0.
    BasicElement e = DbImplUtilCore.getMaybeBasicElement(element);
    return e == null ? 0 : ModelLightCopierUtils.hashCode(e);
  }

  /**
   * Does nothing unless the element resolves to both a basic element and a local data source; in
   * that case the check is handed to the project's outdated-check buffer.
   */
  public static void scheduleOutdatedCheck(@NotNull Project project, @NotNull VirtualFile file) {
    DbElement element = DbImplUtilCore.findElement(project, file);
    BasicElement basic = DbImplUtilCore.getMaybeBasicElement(element);
    LocalDataSource ds = element == null ? null : DbImplUtil.getMaybeLocalDataSource(element.getDataSource());
    if (ds != null && basic != null) {
      DatabaseOutdatedCheckBuffer.getInstance(project).scheduleOutdatedCheck(ds, basic);
    }
  }

  /**
   * Lazy: the editor list is read from the manager when the iterable is traversed. Keeps only text
   * editors whose editor is an EditorEx bound to a virtual file.
   */
  public static @NotNull JBIterable<EditorEx> getAllOpenedEditors(@NotNull Project project) {
    return JBIterable.of(FileEditorManager.getInstance(project).getAllEditors())
      .filter(TextEditor.class)
      .map(e -> e.getEditor())
      .filter(EditorEx.class)
      .filter(e -> e.getVirtualFile() != null);
  }

  /**
   * Works in order: a valid console only has its header rebuilt, otherwise a found or newly
   * created session is attached, and otherwise a SQL file gets a console-less header, which
   * configureConsoleToolbar may still refuse.
   */
  private static void restoreAttachedConsole(@NotNull Project project, @NotNull VirtualFile file) {
    if (!JdbcConsoleProvider.isItPossibleToAttachConsoleTo(file)) return;
    // Files under an ignored root are logged and left without a console.
    if (FileIndexFacade.getInstance(project).isUnderIgnored(file)) {
      LOG.warn(file.getPresentableUrl() + " is under ignored root, console not initialized");
      return;
    }
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    if (psiFile == null) return;
    JdbcConsole existing = JdbcConsoleProvider.getValidConsole(project, file);
    if (existing != null) {
      configureConsoleToolbar(project, existing, file);
      return;
    }

    DatabaseSession attached = JdbcConsoleProvider.findOrCreateSession(project, file);
    if (attached != null) {
      JdbcConsoleProvider.attachConsole(project, attached, file);
      return;
    }
    if (DbSqlUtil.isSqlFile(psiFile)) {
      configureConsoleToolbar(project, null, file);
    }
  }

  /**
   * True for the product edition checked through PlatformUtils; otherwise true only while the
   * project has at least one session.
   */
  private static boolean showConsoleToolbar(@NotNull Project project) {
    return PlatformUtils.isDataGrip() || !DatabaseSessionManager.getSessions(project).isEmpty();
  }

  /**
   * While console headers should still show, the header stays and only its tint is cleared;
   * otherwise the header is removed from the editor. In both cases the editor background and the
   * gutter go back to defaults.
   */
  public static void removeConsoleToolbar(@NotNull Project project, @NotNull VirtualFile file) {
    for (FileEditor fileEditor: FileEditorManager.getInstance(project).getAllEditors(file)) {
      EditorEx editor = EditorUtil.getEditorEx(fileEditor);
      if (editor == null) continue;
      if (showConsoleToolbar(project)) {
        JComponent headerComponent = editor.getPermanentHeaderComponent();
        headerComponent.setBackground(null);
        for (Component c: UIUtil.uiTraverser(headerComponent).filter(c -> c instanceof ActionToolbar)) {
          c.setBackground(null);
        }
      }
      else {
        editor.setPermanentHeaderComponent(null);
        editor.setHeaderComponent(null);
      }
      editor.setBackgroundColor(null);
      // The inherited marker makes the gutter use the scheme's inherited color again instead of a
      // stale tint.
      editor.getColorsScheme().setColor(EditorColors.GUTTER_BACKGROUND, AbstractColorsScheme.INHERITED_COLOR_MARKER);
    }
  }

  public static void configureConsoleToolbar(@NotNull Project project, @Nullable JdbcConsole console, @NotNull VirtualFile file) {
    // A header with no console is built only while showConsoleToolbar holds; with a console it is
    // always built, for every editor of the file.
    if (console == null && !showConsoleToolbar(project)) return;
    FileEditorManager manager = FileEditorManager.getInstance(project);
    for (FileEditor fileEditor: manager.getAllEditors(file)) {
      EditorEx editor = EditorUtil.getEditorEx(fileEditor);
      if (editor != null) JdbcConsole.buildHeaderComponent(editor, console);
    }
  }

  /**
   * Prefers a valid JDBC console; otherwise asks the grid hook-up manager for a client of the
   * file, which may also be null.
   */
  public static @Nullable DatabaseSessionClientWithFile findClient(@NotNull VirtualFile file, @NotNull FileEditorManager source) {
    final JdbcConsole console = JdbcConsoleProvider.getValidConsole(source.getProject(), file);
    return console != null
           ? console
           : GridDataHookUpManager.getInstance(source.getProject()).getClient(source.getProject(), file);
  }

  private static void configureToolbar(@NotNull VirtualFile file, @NotNull FileEditorManager source) {
    // For each text editor of the file this builds the header; for database element files it also
    // starts or defers the loading of content.
    for (FileEditor fileEditor : source.getAllEditors(file)) {
      if (fileEditor instanceof TextEditor) {
        Editor editor = ((TextEditor)fileEditor).getEditor();
        configureToolbar(source.getProject(), file, editor);
        if (file instanceof DatabaseElementVirtualFileImpl) {
          processLoading(source.getProject(), fileEditor, (DatabaseElementVirtualFileImpl)file);
        }
      }
    }
  }

  /**
   * Shows the loading spinner while the file is busy. A source view that is not loaded yet has its
   * reload deferred until the editor component is first shown, since UiNotifyConnector.Once fires
   * a single time, so background tabs produce no DDL until they become visible.
   */
  private static void processLoading(final Project project, final FileEditor fileEditor, final DatabaseElementVirtualFileImpl vf) {
    final JComponent editorComponent = fileEditor.getComponent();
    if (editorComponent instanceof JBLoadingPanel && vf.isBusy()) {
      ((JBLoadingPanel)editorComponent).startLoading();
    }
    if (needsReload(vf)) {
      new UiNotifyConnector.Once(editorComponent, new Activatable() {
        public void showNotify() {
          reloadIfNeeded(project, vf);
        }
      });  
    }
  }

  /**
   * Sets the loaded flag before scheduling, so later triggers on the same file find needsReload
   * false and start no second load; when nothing is needed a resolved promise is returned.
   */
  public static @NotNull Promise<Void> reloadIfNeeded(@NotNull Project project, DatabaseElementVirtualFileImpl vf) {
    if (needsReload(vf)) {
      FILE_CONTENT_LOADED.set(vf, Boolean.TRUE);
      return scheduleReload(project, vf);
    }
    return Promises.resolvedPromise();
  }

  public static boolean needsReload(DatabaseElementVirtualFileImpl vf) {
    // True only for a source view that is not busy and has never had its loaded flag set.
    return !vf.isBusy() && vf.isSource() && !Boolean.TRUE.equals(FILE_CONTENT_LOADED.get(vf));
  }

  private static void setDdlEditorsDisplayName(@NotNull VirtualFile file, @NotNull FileEditorManager fem) {
    // Skipped in unit test mode; the cast requires the FileEditorManagerEx implementation of the
    // manager.
    if (ApplicationManager.getApplication().isUnitTestMode()) return;

    FileEditorManagerEx managerEx = (FileEditorManagerEx)fem;
    for (EditorWithProviderComposite composite : managerEx.getSplitters().findEditorComposites(file)) {
      for (FileEditor editor : composite.getEditors()) {
        if (editor instanceof TextEditor) {
          composite.setDisplayName(editor, DDL_EDITOR_DISPLAY_NAME);
        }
      }
    }
  }

  public static boolean isTableDataAvailable(@Nullable DbElement element) {
    // True only for a non-null element whose kind counts as a data table and which lives in a
    // local data source.
    return element != null &&
           DbImplUtilCore.isDataTable(element.getKind()) &&
           DbImplUtilCore.isInLocalDataSource(element);
  }

  public static @NotNull StringBuilder loadOrGenerateDefinition(@NotNull DbElement element, @NotNull StringBuilder sb) {
    DdlBuilder builder;
    try {
      // Holds the length of sb before loading, to tell whether the loader added any text.
      int hash = sb.length();
      DatabaseDefinitionHelper.loadDefinition(element, sb);
      if (hash == sb.length()) {
        builder = new DdlBuilder(sb).configureFor(element).comment("definition is not available or empty\n");
      } else {
        return sb;
      }
    } catch (Exception e) {
      // The failure is logged at info level and its message is written into the comment instead of
      // being rethrown.
      LOG.info(e);
      builder = new DdlBuilder(sb).configureFor(element).comment("Failed to load definition\n").comment((ExceptionUtil.getNonEmptyMessage(e, "") + "\n\n"));
    }
    // Both fallback paths write this marker before the generated text.
    builder.comment("auto-generated definition\n\n");
    return DatabaseDefinitionHelper.generateDefinition(element, sb);
  }

  public static void setCurrentSchemaSafe(@NotNull DatabaseDialectEx dialect, @Nullable ObjectPath path, @NotNull DatabaseConnection connection) {
    // A null path, or a dialect that builds no statement for the search path, means nothing is
    // executed.
    SearchPath searchPath = SearchPath.of(path);
    String statement = searchPath == null ? null : dialect.sqlSetSearchPath(searchPath);
    if (statement == null) return;
    try {
      SmartStatements.poweredBy(connection).simple().barren().execute(statement);
    }
    catch (Exception e) {
      // Failures are logged as a warning together with the statement and are not rethrown.
      LOG.warn(statement, e);
    }
  }

  public static @NotNull Promise<Void> scheduleReload(@NotNull Project project, @NotNull DatabaseElementVirtualFileImpl virtualFile) {
    // Data views have nothing to generate and get an already resolved promise.
    if (!virtualFile.isSource()) return Promises.resolvedPromise();

    // The steps run in this order: busy flag, storage initialization, spinner on the UI thread,
    // content built on a pooled thread, then the document updated via invokeLater.
    return new Computable<Promise<Void>>() {
      @Override
      public Promise<Void> compute() {
        // Setting busy first makes needsReload false, so triggers that arrive in the meantime
        // start no overlapping load.
        virtualFile.setBusy(true);
        // onReady runs only after the project's data source storage has finished initializing.
        return AsyncUtil.runAsync(() -> onReady(),
                                  DataSourceStorage.getProjectStorage(project)::doWhenInitialized);
      }

      public Promise<Void> onReady() {
        // Starts the spinner on the UI thread, unless the project was disposed while waiting.
        UIUtil.invokeLaterIfNeeded(() -> {
          if (project.isDisposed()) return;
          setVisualProgress(project, virtualFile, true);
        });
        // Building the DDL runs on a pooled thread, and finish is chained through invokeLater so
        // the document is edited on the UI thread.
        return AsyncUtil.runAsync(() -> loadContent(),
                                  ApplicationManager.getApplication()::executeOnPooledThread)
          .thenAsync(ignored -> AsyncUtil.runAsync(() -> finish(),
                                                   ApplicationManager.getApplication()::invokeLater));
      }

      public Promise<Void> loadContent() {
        // A disposed project ends the chain with a cancelled promise.
        if (project.isDisposed()) return Promises.cancelledPromise();

        StringBuilder sb = new StringBuilder();
        // Stays 0 when the element is missing or an exception occurs before hashing, and that 0 is
        // what needsRefresh later compares against.
        int objectHash = 0;
        try {
          DbElement element = virtualFile.findElement(project);
          if (element == null) {
            sb.append("-- invalid target");
          }
          else {
            // Hashed before the text is built, so the stored hash and the content describe the
            // same state of the object.
            objectHash = computeObjectHashCode(element);
            Dbms dbms = DbImplUtilCore.getDbms(element);
            // DBMSs with a native introspector, and elements without a raw definition, always get
            // generated DDL; the rest try the stored definition first.
            if (DBIntrospectorFactory.hasNativeIntrospector(dbms) || !
              DatabaseEditorHelperCore.isRawDefinitionAvailable(element)) {
              sb.append("-- auto-generated definition\n");
              DatabaseDefinitionHelper.generateDefinition(element, sb);
            } else {
              loadOrGenerateDefinition(element, sb);
            }

            // Keeps the view from ending up empty when generation produced no text.
            if (sb.length() == 0) {
              sb.append("-- definition is not available or empty");
            }
          }
        }
        catch (Exception e) {
          // Each stack trace line becomes a SQL comment, so the failure is shown as the file's
          // content.
          for (String s : ExceptionUtil.getUserStackTrace(e, LOG).split("\n")) {
            sb.append("-- ").append(s).append("\n");
          }
        }
        finally {
          // Runs even after an exception, so content and hash are always stored and busy is
          // cleared; a file left busy would never satisfy needsReload again.
          String content = StringUtil.convertLineSeparators(sb.toString());
          virtualFile.setContent(content, objectHash);
          virtualFile.setBusy(false);
        }

        return Promises.resolvedPromise();
      }

      public Promise<Void> finish() {
        // The project may have been disposed or the file invalidated while the content was being
        // built.
        if (project.isDisposed() || !virtualFile.isValid()) return Promises.cancelledPromise();

        setVisualProgress(project, virtualFile, false);

        final Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        if (document == null) return Promises.cancelledPromise();

        // Sets the search path key on the PSI file from the element's namespace, reloads the
        // document from the content stored by setContent, commits it, and reformats when paste
        // reformatting is set to the block mode.
        final Runnable docUpdateRunnable = () -> {
          PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
          DbElement element = virtualFile.findElement(project);
          DasNamespace object = element == null ? null : DbImplUtilCore.getSearchPathObject(element);
          DatabaseDataKeysCore.SEARCH_PATH_KEY.set(file, ObjectPaths.searchPathOf(object));
          FileDocumentManager.getInstance().reloadFromDisk(document);

          // Reformatting follows the paste setting: only REFORMAT_BLOCK causes a reformat.
          boolean reformatOnPaste = CodeInsightSettings.getInstance().REFORMAT_ON_PASTE == CodeInsightSettings.REFORMAT_BLOCK;
          PsiDocumentManager.getInstance(project).commitDocument(document);
          if (file != null && reformatOnPaste) {
            CodeStyleManager.getInstance(project).reformat(file);
          }
        };

        // Remembers writability so that the finally block puts back read-only state even if the
        // write command throws.
        final boolean writable = virtualFile.isWritable();
        try {
          virtualFile.setWritableInner(true);
          document.setReadOnly(false);

          WriteCommandAction.runWriteCommandAction(project, () -> {
            // An empty document means the first load; marking it non-undoable keeps undo from
            // stepping back to the empty file. Later reloads into a non-empty document skip this.
            if (document.getTextLength() == 0) {
              final DocumentReference reference = DocumentReferenceManager.getInstance().create(document);
              UndoManager.getInstance(project).nonundoableActionPerformed(reference, false);
            }
            docUpdateRunnable.run();
          });
        }
        finally {
          virtualFile.setWritableInner(writable);
          document.setReadOnly(!writable);
        }
        return Promises.resolvedPromise();
      }
    }.compute();
  }

  /**
   * Starts or stops the spinner on each text editor wrapped in a loading panel; other editors are
   * left alone.
   */
  private static void setVisualProgress(@NotNull Project project, @NotNull VirtualFile file, boolean flag) {
    for (FileEditor fileEditor : FileEditorManager.getInstance(project).getAllEditors(file)) {
      if (fileEditor instanceof TextEditor) {
        final JComponent editorComponent = fileEditor.getComponent();
        if (editorComponent instanceof JBLoadingPanel) {
          JBLoadingPanel component = (JBLoadingPanel)editorComponent;
          if (flag) {
            component.startLoading();
          }
          else {
            component.stopLoading();
          }
        }
      }
    }
  }

  private static void configureToolbar(@NotNull Project project, @NotNull VirtualFile virtualFile, @NotNull Editor editor) {
    // An existing permanent header means setup already happened, so repeated opens do not stack
    // toolbars.
    if (((EditorEx)editor).getPermanentHeaderComponent() != null) return;

    DefaultActionGroup group = new DefaultActionGroup();
    boolean isDbSrc = DbSrcUtilsCore.isDbSrcFile(virtualFile);
    if (isDbSrc) {
      group.add(new ExecuteRoutineFromFileAction());
      PsiFile psiFile = PsiUtilCore.getPsiFile(project, virtualFile);
      // The debug action is added only when the SQL file's dialect passes this Dbms check.
      if (psiFile instanceof SqlFile && ((SqlFile)psiFile).getSqlLanguage().getDbms().isOracle()) {
        group.add(new DebugRoutineAction());
      }
    }

    // Enabled only for a stored source file or a source view whose object kind is a data table; it
    // navigates to that object's data.
    AnAction dataAction = new DumbAwareAction() {
      @Override
      public void update(@NotNull AnActionEvent e) {
        VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
        ObjectKind kind = !DbSrcUtilsCore.isDbSrcFile(file) && !(file instanceof DatabaseElementVirtualFileImpl && ((DatabaseElementVirtualFileImpl)file).isSource()) ? null :
                          DbImplUtil.getKind(file);
        boolean enabled = DbImplUtilCore.isDataTable(kind);
        e.getPresentation().setEnabledAndVisible(enabled);
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return;
        VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
        DbElement element = DbImplUtilCore.findElement(project, file);
        if (element != null && element.isValid()) {
          DbNavigationUtils.navigateToData(element, true);
        }
      }
    };
    // Takes presentation and shortcuts from the registered action, then binds those shortcuts on
    // this editor's component.
    ActionUtil.copyFrom(dataAction, "Jdbc.OpenEditor.Data");
    dataAction.registerCustomShortcutSet(editor.getComponent(), null);

    ActionManager actionManager = ActionManager.getInstance();
    // Database element files and stored source files each get their own registered group of DDL
    // actions.
    if (virtualFile instanceof DatabaseElementVirtualFileImpl) {
      group.add(actionManager.getAction("DDL.Editor.Specific.LightFile"));
    } else if (isDbSrc) {
      group.add(actionManager.getAction("DDL.Editor.Specific.StorageFile"));
    }
    group.add(dataAction);

    final ActionToolbar leftToolbar = actionManager.createActionToolbar("EditorToolbar", group, true);
    // Targets the content component so the actions see this editor's data context.
    leftToolbar.setTargetComponent(editor.getContentComponent());

    JComponent component = leftToolbar.getComponent();
    JPanel headerComponent = new EditorHeaderComponent();
    headerComponent.add(component, BorderLayout.WEST);

    // Stored source files also get a session chooser on the right side of the header.
    if (isDbSrc) {
      AnAction action = actionManager.getAction("Console.Jdbc.ChooseSession");
      final ActionToolbar rightToolbar = actionManager.createActionToolbar("EditorToolbar", new DefaultActionGroup(action), true);
      rightToolbar.setTargetComponent(editor.getContentComponent());
      headerComponent.add(rightToolbar.getComponent(), BorderLayout.EAST);
    }
    ((EditorEx)editor).setPermanentHeaderComponent(headerComponent);
    editor.setHeaderComponent(headerComponent);

    // Applies the data source color to the header just built.
    configureEditorHeader(project, virtualFile, headerComponent);
  }

  public static void openConsoleFile(@Nullable DbElement element) {
    // Reuses the data source's console file, creating it only when it is missing.
    openConsoleFile(element, false);
  }

  public static void openConsoleFile(@Nullable DbElement element, boolean newInstance) {
    // Only elements of a local data source open a console; any other element returns here.
    LocalDataSource dataSource = element == null ? null : DbImplUtil.getMaybeLocalDataSource(element.getDataSource());
    if (dataSource == null) return;

    // A data source element uses its model's current root namespace; any other element uses the
    // enclosing namespace that DasUtil returns.
    DasNamespace context = element instanceof DbDataSource
                           ? ((DbDataSource)element).getModel().getCurrentRootNamespace()
                           : DasUtil.getParentOfClass(element, DasNamespace.class, false);

    openConsoleFile(element.getProject(), dataSource, context, newInstance);
  }

  public static void openConsoleFile(@NotNull Project project,
                                     @NotNull DasDataSource dataSource,
                                     @Nullable DasNamespace schema,
                                     boolean newInstance) {
    // newInstance always creates a fresh file; otherwise the existing file is reused or created. A
    // null file opens nothing.
    VirtualFile file = newInstance ? createNewConsoleVirtualFile(dataSource) : getConsoleVirtualFile(dataSource);
    if (file != null) openConsoleForFile(project, dataSource, schema, file);
  }

  public static void openConsoleForFile(@NotNull Project project,
                                        @NotNull DasDataSource dataSource,
                                        @Nullable DasNamespace schema,
                                        @NotNull VirtualFile file) {
    // Opens the file with focus; without a schema there is no search path to apply.
    FileEditorManager.getInstance(project).openFile(file, true);
    if (schema == null) return;

    JdbcConsole console = JdbcConsoleProvider.getValidConsole(project, file);
    DatabaseDialectEx dialect = DbImplUtilCore.getDatabaseDialect(dataSource.getDbms());
    // Maps the schema to the object the dialect uses for search paths; the cast requires that
    // object to be a namespace.
    DasNamespace spObject = (DasNamespace)DbImplUtilCore.getSearchPathObject(dialect, schema);
    List<DasNamespace> namespaces = Collections.singletonList(spObject);
    SearchPath searchPath = DbImplUtil.getAutoSwitchPath(DbImplUtil.getMaybeLocalDataSource(dataSource), ObjectPaths.of(namespaces));
    // A live console switches schema right away; otherwise the choice is stored for the file so it
    // can be applied later.
    if (searchPath != null) {
      if (console != null) {
        console.switchSchema(searchPath, false);
      }
      else {
        ChooseSchemaAction.setSelectedSearchPath(project, file, searchPath);
      }
    }
    // Runs even when searchPath is null, so the key always reflects the last call.
    DatabaseDataKeysCore.SEARCH_PATH_KEY.set(PsiManager.getInstance(project).findFile(file), searchPath);
  }

  public static @Nullable VirtualFile getConsoleRootDir(@NotNull DasDataSource dataSource) {
    String rootPath = DbConsoleRootType.getInstance().getContentRootPath(dataSource.getUniqueId());
    // The root path comes from the data source's unique id; refreshAndFindFileByPath gives null
    // when that directory does not exist.
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(rootPath);
  }

  public static @Nullable VirtualFile getConsoleVirtualFile(@NotNull DasDataSource dataSource) {
    // The three console-file getters differ only in the ScratchFileService option: create if
    // missing, existing only, or always new.
    return ConsoleHistoryController.getContentFile(DbConsoleRootType.getInstance(), dataSource.getUniqueId(),
                                                   ScratchFileService.Option.create_if_missing);
  }

  @Nullable
  public static VirtualFile findExistingConsoleVirtualFile(@NotNull DasDataSource dataSource) {
    return ConsoleHistoryController.getContentFile(DbConsoleRootType.getInstance(), dataSource.getUniqueId(),
                                                   ScratchFileService.Option.existing_only);
  }

  public static @Nullable VirtualFile createNewConsoleVirtualFile(@NotNull DasDataSource dataSource) {
    return ConsoleHistoryController.getContentFile(DbConsoleRootType.getInstance(), dataSource.getUniqueId(),
                                                   ScratchFileService.Option.create_new_always);
  }

  public static void configureEditorHeader(@Nullable Project project,
                                           @Nullable VirtualFile virtualFile,
                                           @Nullable JComponent headerComponent) {
    // A null header means there is nothing to tint.
    if (headerComponent == null) return;

    DataGrid dataGrid = DatabaseDataKeys.DATA_GRID_KEY.getData(DataManager.getInstance().getDataContext(headerComponent));
    // For console files, a data grid found in the header's data context may point to a table; that
    // table's file then decides the color instead of the console file.
    DatabaseGridDataHookUp hookup = DbVFSUtils.isConsoleFile(virtualFile) ? DataGridUtil.getDatabaseHookUp(dataGrid) : null;
    DasTable table = hookup == null ? null : hookup.getDatabaseTable();
    VirtualFile adjustedFile = table instanceof DbElement ? ((DbElement)table).getVirtualFile() : virtualFile;

    DatabaseColorManager.LocalColors state =
      project == null ? null : DatabaseColorManager.getLocalColorManager(project).getState();
    // No color is resolved unless the project's local color state enables colors at all.
    Color color = state != null && state.useColors ? DatabaseColorManager.getColor(project, adjustedFile, true) : null;

    Color toolbarColor = state != null && state.useInToolbars ? color : null;
    headerComponent.setBackground(toolbarColor);
    for (Component c: UIUtil.uiTraverser(headerComponent).filter(c -> c instanceof ActionToolbar)) {
      c.setBackground(toolbarColor);
      // Two-sided parents get the tint too, and they are opaque only while a color is set, so
      // without one they show the background beneath.
      if (c.getParent() instanceof TwoSideComponent) {
        c.getParent().setBackground(toolbarColor);
        ((TwoSideComponent)c.getParent()).setOpaque(toolbarColor != null);
      }
    }

    Color editorColor = state != null && state.useInEditor ? color : null;
    Editor editor = CommonDataKeys.EDITOR.getData(DataManager.getInstance().getDataContext(headerComponent));
    if (editor instanceof EditorEx) {
      Language lang = project == null ? null : LanguageUtil.getLanguageForPsi(project, ((EditorEx)editor).getVirtualFile());
      // The editor and gutter are tinted only when the file's language is associated with the SQL
      // file type.
      if (lang != null && lang.getAssociatedFileType() == SqlFileType.INSTANCE) {
        ((EditorEx)editor).setBackgroundColor(editorColor);
        editor.getColorsScheme().setColor(EditorColors.GUTTER_BACKGROUND,
                                          ObjectUtils.notNull(editorColor, AbstractColorsScheme.INHERITED_COLOR_MARKER));
      }
    }
    if (dataGrid != null) {
      // The grid's default background follows the editor color, and the result view is told so it
      // repaints.
      dataGrid.getColorsScheme().setDefaultBackground(editorColor);
      dataGrid.getResultView().defaultBackgroundChanged();
    }
  }

  private static @Nullable BasicNamedElement getNamed(@Nullable BasicElement element, @NotNull ObjectKind kind, @NotNull String name) {
    // A null element or an element without a family for the kind gives null; the family is cast to
    // NamingFamily and the result to BasicNamedElement.
    NamingFamily<?> family = element == null ? null : (NamingFamily<?>)element.familyOf(kind);
    return family == null ? null : (BasicNamedElement)family.get(name);
  }

  public static @Nullable DasNamespace findNamespace(@NotNull Project project,
                                                     @NotNull DasDataSource dataSource,
                                                     @Nullable ObjectPath objectPath) {
    if (objectPath == null) return null;
    // Data source wrappers are unwrapped to their delegate, whose model must be a BasicModel.
    dataSource = dataSource instanceof DbDataSource ? (DasDataSource)((DbDataSource)dataSource).getDelegate() : dataSource;
    BasicModel model = ObjectUtils.tryCast(dataSource.getModel(), BasicModel.class);
    ObjectKind k = objectPath.kind;
    if (model == null || (k != ObjectKind.SCHEMA && k != ObjectKind.DATABASE)) return null;
    BasicRoot root = model.getRoot();
    // In a multi-database root a database path is looked up by name, and a schema path with a
    // parent goes through its parent database first. Example: schema "s1" under database "d1"
    // resolves database "d1", then schema "s1" inside it.
    if (root instanceof BasicModMultiDatabaseRoot) {
      if (k == ObjectKind.DATABASE) {
        return (DasNamespace)getNamed(root, ObjectKind.DATABASE, objectPath.getName());
      }
      else if (objectPath.parent != null) {
        return (DasNamespace)getNamed(getNamed(root, ObjectKind.DATABASE, objectPath.parent.getName()), ObjectKind.SCHEMA, objectPath.getName());
      }
    }
    // Database paths outside a multi-database root, and multi-database database lookups that fell
    // through, end here with null.
    if (k != ObjectKind.SCHEMA) return null;
    for (BasicSchema schema: root.getAllSchemas()) {
      // Exact, case-sensitive name match; the first matching schema in root order wins.
      if (schema.getName().equals(objectPath.getName())) return schema;
    }
    return null;
  }

  public static @Nullable List<DasNamespace> findNamespaces(@NotNull Project project,
                                                            @NotNull DasDataSource dataSource,
                                                            @Nullable SearchPath searchPath) {
    if (searchPath == null) return null;
    // Each search path element is resolved through findNamespace; an empty result and a null
    // search path both give null.
    List<DasNamespace> sp = JBIterable.from(searchPath.elements).transform(o -> findNamespace(project, dataSource, o)).toList();
    return sp.isEmpty() ? null : sp;
  }

  /**
   * Reloads the source view whenever invoked; visible and enabled only when the current file is a
   * source view.
   */
  public static class Regenerate extends DumbAwareAction {
    @Override
    public void actionPerformed(@NotNull final AnActionEvent e) {
      final Project project = e.getProject();
      final DatabaseElementVirtualFileImpl vf = ObjectUtils.tryCast(e.getData(CommonDataKeys.VIRTUAL_FILE), DatabaseElementVirtualFileImpl.class);
      if (project == null || vf == null) return;

      // Calls scheduleReload directly, bypassing the loaded flag and the hash comparison, so it
      // regenerates even after the first load or when the object is unchanged.
      scheduleReload(project, vf);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      DatabaseElementVirtualFileImpl vf = ObjectUtils.tryCast(e.getData(CommonDataKeys.VIRTUAL_FILE), DatabaseElementVirtualFileImpl.class);
      e.getPresentation().setEnabledAndVisible(vf != null && vf.isSource());
    }
  }
}
