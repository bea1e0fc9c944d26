/*
 * Runs the project's configured Node package manager install command for one or more package.json
 * files, one file at a time, and shows each run in a Run console. Requested files go into a queue
 * kept as project user data. installNext takes one file, saves its document and starts an
 * InstallDepsRunProfile, reusing the tab of a still running install for the same file once the
 * user confirms stopping it. MyRunProfileState resolves the package manager and interpreter,
 * builds the command line and tags the process with its package.json. When the process ends, the
 * state refreshes the affected directories, notifies batch-change listeners and restarts code
 * analysis; after a zero exit code it takes the next queued file two seconds later. The nested
 * Root subclass targets only the package.json in the project directory.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.TerminateRemoteProcessDialog;
import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.target.TargetedCommandLineBuilder;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.execution.ui.RunContentManagerImpl;
import com.intellij.icons.AllIcons;
import com.intellij.ide.GeneralSettings;
import com.intellij.ide.file.BatchFileChangeListener;
import com.intellij.javascript.debugger.CommandLineDebugConfigurator;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.NodeStackTraceFilter;
import com.intellij.javascript.nodejs.debug.NodeDebugRunConfiguration;
import com.intellij.javascript.nodejs.execution.NodeBaseRunProfileState;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.packageJson.PackageJsonDependenciesExternalUpdateManager;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.ConsoleCommandLineFolder;
import com.intellij.lang.javascript.JSDisposable;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.lang.javascript.modules.ConsoleProgress;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.util.BackgroundTaskUtil;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Alarm;
import com.intellij.util.SingleAlarm;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.javascript.nodejs.npm.NpmManager.getNpmInstallPresentableText;
import static com.intellij.javascript.nodejs.npm.NpmManager.getNpmPackagePresentableName;
import static com.intellij.lang.javascript.JavaScriptBundle.message;
import static com.intellij.lang.javascript.JavaScriptBundle.messagePointer;
import static com.intellij.lang.javascript.buildTools.base.JsbtUtil.getRelativePath;
import static com.intellij.util.containers.ContainerUtil.addIfNotNull;
import static com.intellij.util.containers.ContainerUtil.filter;
import static com.intellij.util.containers.ContainerUtil.find;
import static com.intellij.util.containers.ContainerUtil.getFirstItem;
import static com.intellij.util.containers.ContainerUtil.newArrayList;

public class InstallNodeLocalDependenciesAction extends DumbAwareAction {

  /**
   * Per-project queue of package.json files waiting to be installed. runAndShowConsole creates it
   * lazily, and installNext removes it once a poll finds nothing.
   */
  private static final Key<Queue<VirtualFile>> QUEUE_KEY = Key.create("package.json queue to install");
  /**
   * Set on every started install process handler, so installNext can recognise a tab that is still
   * running an install for the same package.json.
   */
  private static final Key<VirtualFile> CONTEXT_PACKAGE_JSON_KEY = Key.create("package.json associated with package.json");

  public InstallNodeLocalDependenciesAction() {
    super(messagePointer("action.InstallNodeLocalDependencies.text"),
          Presentation.NULL_STRING,
          AllIcons.Actions.Install);
  }

  /**
   * Supplies three alternate names for action search, one per package manager; each text is
   * computed only when a supplier is called.
   */
  @Override
  public @NotNull List<Supplier<@Nls String>> getSynonyms() {
    return newArrayList(
      () -> getActionNameByPackageManager("npm"),
      () -> getActionNameByPackageManager("yarn"),
      () -> getActionNameByPackageManager("pnpm")
    );
  }

  /**
   * Formats the "run command" message around the install command text for the given package
   * manager, then removes every apostrophe from the result.
   */
  private static @Nls @NotNull String getActionNameByPackageManager(@NotNull String packageName) {
    return message(
      "node.js.quickfix.run.command",
      NpmManager.getNpmCommandPresentableText(NodePackageRef.create(packageName), NpmCommand.INSTALL))
      .replace("\'", "");
  }

  /**
   * Shows and enables the action only when there is a project and the selection holds at least one
   * valid package.json. The text then names the package manager configured for the project.
   */
  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    List<VirtualFile> packageJsonFiles = getPackageJsonFiles(e);
    boolean show = (project != null && !packageJsonFiles.isEmpty());
    e.getPresentation().setEnabledAndVisible(show);

    if (show) {
      e.getPresentation()
        .setText(message("node.js.quickfix.run.command", NpmManager.getInstance(project).getNpmInstallPresentableText()));
    }
  }

  /**
   * Collects the files again instead of relying on update, and does nothing when the project or
   * the files are missing.
   */
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    List<VirtualFile> packageJsonFiles = getPackageJsonFiles(e);
    if (project != null && !packageJsonFiles.isEmpty()) {
      runAndShowConsole(project, packageJsonFiles);
    }
  }

  /**
   * Keeps only the selected files that PackageJsonUtil recognises as package.json and that are
   * still valid. Returns an empty list when the event carries no file array. Root overrides this
   * method.
   */
  protected @NotNull List<VirtualFile> getPackageJsonFiles(@NotNull AnActionEvent e) {
    VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    if (files == null) {
      return Collections.emptyList();
    }
    return filter(files, packageJson -> PackageJsonUtil.isPackageJsonFile(packageJson) && packageJson.isValid());
  }

  public static void runAndShowConsole(@NotNull Project project, @NotNull VirtualFile packageJson) {
    runAndShowConsole(project, Collections.singletonList(packageJson));
  }

  /**
   * Appends to the shared queue, creating it if needed, then schedules one installNext call. Each
   * call therefore takes one file; the other files are taken one by one after each successful run.
   */
  public static void runAndShowConsole(@NotNull Project project, @NotNull List<VirtualFile> packageJsonFiles) {
    Queue<VirtualFile> queue = project.getUserData(QUEUE_KEY);
    if (queue == null) {
      queue = new LinkedList<>();
      project.putUserData(QUEUE_KEY, queue);
    }
    queue.addAll(packageJsonFiles);
    // NON_MODAL delays the start until no modal dialog is open.
    ApplicationManager.getApplication().invokeLater(() -> installNext(project), ModalityState.NON_MODAL);
  }

  /**
   * Takes the head of the queue. When the queue is absent or empty, it removes the key so that a
   * later runAndShowConsole call starts a fresh queue.
   */
  private static void installNext(@NotNull Project project) {
    Queue<VirtualFile> queue = project.getUserData(QUEUE_KEY);
    VirtualFile packageJson = queue != null ? queue.poll() : null;
    if (packageJson == null) {
      project.putUserData(QUEUE_KEY, null);
      return;
    }


    // Writes any unsaved edits of package.json to disk first, because the installer reads the file
    // from disk.
    saveFile(packageJson);

    NpmCommand npmCommand = NpmCommand.INSTALL;
    String title = getTitle(project, packageJson);

    // Uses the default Run executor; the profile's getState creates the MyRunProfileState that
    // actually starts the process.
    ExecutionEnvironmentBuilder builder = new ExecutionEnvironmentBuilder(project, DefaultRunExecutor.getRunExecutorInstance())
      .runProfile(new InstallDepsRunProfile(packageJson, npmCommand, title));

    RunContentManager contentManager = RunContentManager.getInstance(project);
    // Finds a descriptor whose process handler carries this same package.json under
    // CONTEXT_PACKAGE_JSON_KEY and has not terminated yet.
    RunContentDescriptor otherDescriptor = find(contentManager.getAllDescriptors(), descriptor -> {
      ProcessHandler handler = descriptor.getProcessHandler();
      if (handler != null) {
        VirtualFile contextPackageJson = handler.getUserData(CONTEXT_PACKAGE_JSON_KEY);
        return packageJson.equals(contextPackageJson) && !handler.isProcessTerminated();
      }
      return false;
    });

    if (otherDescriptor != null) {
      ProcessHandler otherProcessHandler = otherDescriptor.getProcessHandler();
      if (otherProcessHandler != null) {
        // Forces the default stop behaviour and then asks the user about the running process. A
        // null answer abandons this file. The rest of the queue stays stored, but nothing further
        // is scheduled from this path.
        otherProcessHandler.putUserData(RunContentManagerImpl.ALWAYS_USE_DEFAULT_STOPPING_BEHAVIOUR_KEY, Boolean.TRUE);
        GeneralSettings.ProcessCloseConfirmation result = TerminateRemoteProcessDialog.show(project, title, otherProcessHandler);
        if (result == null) {
          return;
        }
      }
      // Makes the new run take over the old tab instead of opening another one.
      builder.contentToReuse(otherDescriptor);
    }
    ExecutionManager.getInstance(project).restartRunProfile(builder.build());
  }

  /**
   * Builds the tab title from the install text plus the package.json directory relative to the
   * project. For example, install text T and directory web/app give "T in web/app"; a file with no
   * parent gets just T.
   */
  private static @NotNull String getTitle(@NotNull Project project, @NotNull VirtualFile packageJson) {
    String title = NpmManager.getInstance(project).getNpmInstallPresentableText();
    VirtualFile dir = packageJson.getParent();
    if (dir != null) {
      title += " in " + JsbtUtil.getRelativePath(project, dir);
    }

    return title;
  }

  /**
   * Saves only files that have a loaded document; any other file is left untouched.
   */
  private static void saveFile(@NotNull VirtualFile file) {
    FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
    Document doc = fileDocumentManager.getDocument(file);
    if (doc != null) {
      fileDocumentManager.saveDocument(doc);
    }
  }

  /**
   * Builds a local node command line: console parent environment, the standard helper environment,
   * the package.json directory as working directory and UTF-8 output. The arguments are the
   * package manager CLI script, then the install option, whose form depends on whether the package
   * is yarn-like. The folder records a placeholder for the script path and takes the last
   * parameter so the console can fold them. The configurer runs last, on the finished line.
   */
  @NotNull
  public static GeneralCommandLine createCommandLine(@NotNull NodeCommandLineConfigurator configurer,
                                                     @NotNull VirtualFile workingDir,
                                                     @NotNull NodePackage npmPackage,
                                                     @NotNull NpmCommand npmCommand,
                                                     @NotNull ConsoleCommandLineFolder folder) throws ExecutionException {
    GeneralCommandLine commandLine = NodeCommandLineUtil.createCommandLine(Boolean.TRUE);
    commandLine.withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.CONSOLE);
    NodeCommandLineUtil.configureUsefulEnvironment(commandLine);
    commandLine.setWorkDirectory(workingDir.getPath());
    commandLine.setCharset(StandardCharsets.UTF_8);

    String cliJsFilePath = NpmUtil.getValidNpmCliJsFilePath(npmPackage);
    commandLine.addParameter(cliJsFilePath);
    folder.addPlaceholderText(getNpmPackagePresentableName(npmPackage));
    commandLine.addParameter(npmCommand.getCliOption(NpmUtil.isYarnAlikePackage(npmPackage)));
    folder.addLastParameterFrom(commandLine);

    // Only a package named exactly "npm" gets this flag; yarn-like packages and pnpm do not.
    if (npmPackage.getName().equals("npm")) {
      commandLine.addParameter("--scripts-prepend-node-path=auto");
    }

    configurer.configure(commandLine);
    return commandLine;
  }

  /**
   * Run state created fresh for each run by InstallDepsRunProfile.getState. myFolder is shared:
   * configureCommandLine fills it while starting the process, and createExecutionResult later
   * folds the console with it.
   */
  private static final class MyRunProfileState implements NodeBaseRunProfileState {

    private final Project myProject;
    private final VirtualFile myPackageJson;
    private final NpmCommand myNpmCommand;
    private final ConsoleCommandLineFolder myFolder;

    private MyRunProfileState(@NotNull Project project,
                              @NotNull VirtualFile packageJson,
                              @NotNull NpmCommand npmCommand) {
      super();
      myFolder = new ConsoleCommandLineFolder();
      myProject = project;
      myPackageJson = packageJson;
      myNpmCommand = npmCommand;
    }

    /**
     * The debug configurator is ignored. The steps are: resolve the package manager with enriched
     * errors, require the package.json directory, start the process, tag the handler, register the
     * external update, announce the batch change, then attach the termination handling.
     */
    @Override
    public @NotNull ProcessHandler startProcess(@Nullable CommandLineDebugConfigurator configurator) throws ExecutionException {
      NodePackage pkg = computeWithDetailedInvalidNpmPackageError(() -> NpmManager.getInstance(myProject).getPackageOrThrow());
      VirtualFile workingDirectory = myPackageJson.getParent();
      if (workingDirectory == null) {
        throw new ExecutionException(message("dialog.message.cannot.determine.package.json.directory"));
      }
      ProcessHandler processHandler = startProcessUsingTargetsApi(workingDirectory, pkg);
      // The tag must be set before the handler is returned, so that a concurrent installNext can
      // find this running install.
      processHandler.putUserData(CONTEXT_PACKAGE_JSON_KEY, myPackageJson);

      // The returned callback is held until termination and run only after the file refresh
      // completes.
      Runnable done = PackageJsonDependenciesExternalUpdateManager.getInstance(myProject).externalUpdateStarted(myPackageJson, null);
      // Prints the process exit information into the console when the process ends.
      ProcessTerminatedListener.attach(processHandler);
      BatchFileChangeListener publisher = BackgroundTaskUtil.syncPublisher(BatchFileChangeListener.TOPIC);
      publisher.batchChangeStarted(myProject, getNpmInstallPresentableText(pkg));
      processHandler.addProcessListener(new ProcessAdapter() {
        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
          // Finishing waits for the file system refresh, so that batch listeners, package.json
          // update tracking and the restarted analysis all see the installed files.
          doWhenRefreshed(workingDirectory, () -> {
            BatchFileChangeListener publisher = BackgroundTaskUtil.syncPublisher(BatchFileChangeListener.TOPIC);
            publisher.batchChangeCompleted(myProject);
            done.run();
            DaemonCodeAnalyzer.getInstance(myProject).restart();
            // Only a clean exit moves the queue forward; a failed install leaves the remaining
            // files queued.
            if (event.getExitCode() == 0) {
              scheduleNextInstall();
            }
          });
        }
      });
      return processHandler;
    }

    /**
     * Turns any ExecutionException into an InvalidNpmPackageException. Its HTML text is the
     * original message, a paragraph break and a hint to specify the package manager. Its action
     * reruns the install for this package.json through runAndShowConsole.
     */
    @NotNull
    private <T> T computeWithDetailedInvalidNpmPackageError(@NotNull ThrowableComputable<T, ExecutionException> computable)
      throws ExecutionException {
      try {
        return computable.compute();
      } catch (ExecutionException e) {
        throw new NpmManager.InvalidNpmPackageException(
          myProject,
          new HtmlBuilder()
            .append(e.getMessage())
            .append(HtmlChunk.p())
          + message("please.specify.package.manager"),
          () -> runAndShowConsole(myProject, myPackageJson));
      }
    }

    /**
     * Resolves the project's Node interpreter, failing if none is set. It then wraps the
     * interpreter in a NodeTargetRun, lets configureCommandLine fill the builder, and starts the
     * process on that target.
     */
    private @NotNull ProcessHandler startProcessUsingTargetsApi(@NotNull VirtualFile workingDirectory,
                                                                @NotNull NodePackage pkg) throws ExecutionException {
      NodeJsInterpreter interpreter = NodeJsInterpreterManager.getInstance(myProject).getInterpreterRef()
        .resolveNotNull(myProject);
      NodeTargetRun targetRun = new NodeTargetRun(
        interpreter, myProject, null, NodeTargetRun.createOptions(ThreeState.YES, List.of())
      );
      configureCommandLine(interpreter, targetRun, workingDirectory, pkg, myNpmCommand, myFolder);
      return targetRun.startProcess();
    }

    /**
     * Target-aware counterpart of createCommandLine. The working directory is mapped through
     * targetRun.path, and the CLI script path is resolved against the chosen interpreter. The
     * folder receives the command string as a placeholder instead of taking the last parameter.
     */
    private void configureCommandLine(@NotNull NodeJsInterpreter interpreter,
                                      @NotNull NodeTargetRun targetRun,
                                      @NotNull VirtualFile workingDir,
                                      @NotNull NodePackage npmPackage,
                                      @NotNull NpmCommand npmCommand,
                                      @NotNull ConsoleCommandLineFolder folder) throws ExecutionException {
      TargetedCommandLineBuilder commandLineBuilder = targetRun.getCommandLineBuilder();
      commandLineBuilder.setWorkingDirectory(targetRun.path(workingDir.getPath()));
      targetRun.configureEnvironment(EnvironmentVariablesData.DEFAULT);

      String cliJsFilePath = computeWithDetailedInvalidNpmPackageError(
        () -> NpmUtil.getValidNpmCliJsFilePath(npmPackage, interpreter)
      );
      commandLineBuilder.addParameter(cliJsFilePath);
      folder.addPlaceholderText(getNpmPackagePresentableName(npmPackage));

      String npmCommandStr = npmCommand.getCliOption(NpmUtil.isYarnAlikePackage(npmPackage));
      commandLineBuilder.addParameter(npmCommandStr);
      folder.addPlaceholderText(npmCommandStr);

      if (npmPackage.getName().equals("npm")) {
        commandLineBuilder.addParameter("--scripts-prepend-node-path=auto");
      }

      // Puts the interpreter's directory first on PATH, so that package scripts spawned by the
      // installer find the same node.
      NodeCommandLineUtil.prependNodeDirToPATH(targetRun);
    }

    /**
     * Attaches a console to the process, adds a progress indicator, and folds the recorded
     * command-line texts so the console shows placeholders instead of the full arguments.
     */
    @Override
    public @NotNull ExecutionResult createExecutionResult(@NotNull ProcessHandler processHandler) {
      ConsoleView console = createConsole(processHandler, myPackageJson.getParent());

      console.attachToProcess(processHandler);
      ConsoleProgress.install(console, processHandler);
      myFolder.foldCommandLine(console, processHandler);
      return new DefaultExecutionResult(console, processHandler);
    }

    /**
     * After 300 ms, on a pooled thread inside a read action, collects the package.json directory
     * and the parent of each package.json visited by processUpPackageJsonFiles. It refreshes each
     * directory asynchronously and recursively. The counter starts at the set size; for example,
     * three directories give 3, and the third refresh callback runs onDone. The alarm is tied to
     * JSDisposable, so it is dropped with the project.
     */
    private void doWhenRefreshed(@NotNull VirtualFile dir, @NotNull Runnable onDone) {
      new SingleAlarm(() -> ReadAction.run(() -> {
        // The delay can outlive the project, so a disposed project skips both the refresh and
        // onDone.
        if (myProject.isDisposed()) {
          return;
        }
        Set<VirtualFile> refreshDirs = new HashSet<>();
        refreshDirs.add(dir);
        PackageJsonUtil.processUpPackageJsonFiles(myProject, dir, packageJsonFile -> {
          addIfNotNull(refreshDirs, packageJsonFile.getParent());
          return true;
        });
        // The HashSet removes duplicates, such as dir also being the parent of a visited
        // package.json, so the counter matches the callbacks that will actually fire.
        AtomicInteger count = new AtomicInteger(refreshDirs.size());
        for (VirtualFile refreshDir : refreshDirs) {
          refreshDir.refresh(true, true, () -> {
            // onDone is also skipped when the project has been disposed before the last refresh
            // finishes.
            if (count.decrementAndGet() == 0 && !myProject.isDisposed()) {
              onDone.run();
            }
          });
        }
      }), 300, JSDisposable.getInstance(myProject), Alarm.ThreadToUse.POOLED_THREAD)
        .request();
    }

    /**
     * Polls the next queued file on the Swing thread after 2000 ms. The alarm is tied to
     * JSDisposable, so it is cancelled if the project goes away first.
     */
    private void scheduleNextInstall() {
      new Alarm(Alarm.ThreadToUse.SWING_THREAD, JSDisposable.getInstance(myProject))
        .addRequest(() -> installNext(myProject), 2000);
    }

    /**
     * Adds a Node stack trace filter that resolves file references relative to the package.json
     * directory.
     */
    private @NotNull ConsoleView createConsole(@NotNull ProcessHandler processHandler, @Nullable VirtualFile dir) {
      ConsoleView consoleView = NodeCommandLineUtil.createConsole(processHandler, myProject, false);
      consoleView.addMessageFilter(new NodeStackTraceFilter(myProject, dir));
      return consoleView;
    }
  }

  /**
   * Variant that always targets the package.json directly inside the guessed project directory,
   * whatever the selection.
   */
  public static class Root extends InstallNodeLocalDependenciesAction {
    @Override
    protected @NotNull List<VirtualFile> getPackageJsonFiles(@NotNull AnActionEvent e) {
      Project project = Objects.requireNonNull(e.getProject());
      VirtualFile root = ProjectUtil.guessProjectDir(project);
      VirtualFile packageJson = PackageJsonUtil.findChildPackageJsonFile(root);
      return ContainerUtil.createMaybeSingletonList(packageJson);
    }

    /**
     * Hidden when there is no root package.json, or when the base selection logic already picks it
     * up. Otherwise the text names the package manager and the file's project-relative path.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {
      Project project = e.getProject();
      VirtualFile packageJson = project != null ? getRootPackageJson(e) : null;
      if (packageJson == null) {
        e.getPresentation().setEnabledAndVisible(false);
      } else {
        String nodePackageText = NpmManager.getInstance(project).getNpmInstallPresentableText();
        e.getPresentation().setText(
          message("action.InstallNodeLocalDependencies$Root.text", nodePackageText, getRelativePath(project, packageJson))
        );
      }
    }

    /**
     * Returns the root package.json only if the user's selection does not already contain it. For
     * example, when the root package.json itself is selected, this returns null, so only the base
     * action shows.
     */
    private @Nullable VirtualFile getRootPackageJson(@NotNull AnActionEvent e) {
      VirtualFile packageJson = getFirstItem(getPackageJsonFiles(e));
      return packageJson != null && !super.getPackageJsonFiles(e).contains(packageJson) ? packageJson : null;
    }
  }

  /**
   * Profile built by installNext for each run. Its name is the tab title, and getState creates a
   * new MyRunProfileState for the environment's project.
   */
  private static class InstallDepsRunProfile implements RunProfile, NodeDebugRunConfiguration {
    private final VirtualFile myPackageJson;
    private final NpmCommand myNpmCommand;
    private final String myTitle;

    InstallDepsRunProfile(@NotNull VirtualFile packageJson, @NotNull NpmCommand npmCommand, @NotNull String title) {
      myPackageJson = packageJson;
      myNpmCommand = npmCommand;
      myTitle = title;
    }

    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
      return new MyRunProfileState(environment.getProject(), myPackageJson, myNpmCommand);
    }

    @Override
    public @NotNull String getName() {
      return myTitle;
    }

    @Override
    public Icon getIcon() {
      return AllIcons.Actions.Install;
    }
  }
}
