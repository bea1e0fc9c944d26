/*
 * Helpers for updating an application that is already running on a server. The code chooses update
 * policies, builds modules and artifacts, hot-swaps classes into a debug session and fills a
 * policy combo box. The five policies are created once and shared statically; findPolicy,
 * getAvailablePolicies and the combo box code all read that one list, in the same order. Every
 * build goes through startCompilation, which flags the task context with SKIP_HOT_SWAP_KEY;
 * makeAndHotSwap then calls reloadChangedClasses itself once a build finishes without errors.
 * updateOpenedFilesAndStartCompilation saves documents, collects changed or selected files, and
 * hands them with the compile action to PackageFileWorker.
 */
package com.intellij.javaee.appServers.run.execution.update;

import com.intellij.compiler.server.BuildManager;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.ui.HotSwapUI;
import com.intellij.debugger.ui.HotSwapUIImpl;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServers.AppServersIntegrationBundle;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.configuration.DeploysArtifactsOnStartupOnly;
import com.intellij.javaee.appServers.run.configuration.ServerModel;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.appServers.run.execution.J2EEProcessHandlerWrapper;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.ui.actions.PackageFileWorker;
import com.intellij.task.ProjectTask;
import com.intellij.task.ProjectTaskContext;
import com.intellij.task.ProjectTaskManager;
import com.intellij.task.impl.ProjectTaskList;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

public final class UpdatingRunningApplicationUtil {
  private static final Logger LOG = Logger.getInstance(UpdatingRunningApplicationUtil.class);
  /**
   * Filled on the first call to getPolicies and reused after that, so every lookup sees the same
   * instances in the same order.
   */
  private static UpdatingPolicy[] ourPolicies;

  private UpdatingRunningApplicationUtil() {
  }

  @Nullable
  public static UpdatingPolicy findPolicy(@Nullable @NonNls String id) {
    // A null id matches nothing and the list is not scanned.
    if (id == null) return null;
    for (UpdatingPolicy policy : getPolicies()) {
      // The first policy whose id equals the argument wins, compared case-sensitively with
      // String.equals.
      if (id.equals(policy.getId())) {
        return policy;
      }
    }
    return null;
  }

  public static Collection<? extends UpdatingPolicy> getPolicies() {
    if (ourPolicies == null) {
      ourPolicies = new UpdatingPolicy[]{new HotSwapClassesUpdatingPolicy(), new ReloadResourcesUpdatingPolicy(),
        new ReloadClassesAndResourcesUpdatingPolicy(), new RedeployArtifactsUpdatingPolicy(), new RestartServerUpdatingPolicy()};
    }
    // Returns a fixed-size list view backed by the shared array, not a new collection.
    return Arrays.asList(ourPolicies);
  }

  public static Collection<? extends UpdatingPolicy> getAvailablePolicies(@Nullable Executor executor,
                                                                          @NotNull CommonModel commonModel,
                                                                          boolean onFrameDeactivation) {
    List<UpdatingPolicy> result = new ArrayList<>();
    for (UpdatingPolicy policy : getPolicies()) {
      // A null executor skips the executor check, and onFrameDeactivation=false skips the
      // frame-deactivation check. For example, with executor null and onFrameDeactivation true, a
      // policy is kept only if it accepts the configuration and is available on frame
      // deactivation.
      if (!(executor != null && !policy.isAvailableForExecutor(executor))
          && policy.isAvailableForConfiguration(commonModel)
          && !(onFrameDeactivation && !policy.isAvailableOnFrameDeactivation())) {
        result.add(policy);
      }
    }
    return result;
  }

  public static Promise<ProjectTaskManager.Result> makeClasses(@NotNull Project project, @NotNull CommonModel commonModel,
                                                          boolean onFrameDeactivation) {
    // Builds only the modules that go into the deployed artifacts, not every module in the
    // project.
    Set<Module> modules = ArtifactUtil.getModulesIncludedInArtifacts(commonModel.getDeployedArtifacts(), project);
    ProjectTask modulesBuildTask =
      ProjectTaskManager.getInstance(project).createModulesBuildTask(modules.toArray(Module.EMPTY_ARRAY), true, true, false);
    return startCompilation(project, modulesBuildTask, onFrameDeactivation);
  }

  public static Promise<ProjectTaskManager.Result> startCompilation(@NotNull Project project, @NotNull ProjectTask projectTask,
                                                               boolean onFrameDeactivation) {
    // The onFrameDeactivation flag goes into the context's constructor, and the SKIP_HOT_SWAP_KEY
    // user data is set to true on every build started here.
    ProjectTaskContext context = new ProjectTaskContext(onFrameDeactivation).withUserData(HotSwapUIImpl.SKIP_HOT_SWAP_KEY, true);
    return ProjectTaskManager.getInstance(project).run(context, projectTask);
  }

  public static Promise<ProjectTaskManager.Result> makeClassesAndResources(Project project, CommonModel commonModel, boolean onFrameDeactivation) {
    final Set<Module> modules = ArtifactUtil.getModulesIncludedInArtifacts(commonModel.getDeployedArtifacts(), project);
    final ProjectTask modulesBuildTask =
      ProjectTaskManager.getInstance(project).createModulesBuildTask(modules.toArray(Module.EMPTY_ARRAY), true, true, false);
    final ProjectTask buildArtifactsTask =
      ProjectTaskManager.getInstance(project).createBuildTask(true, commonModel.getArtifactsToBuild().toArray(new Artifact[0]));
    // The module build and the artifact build are run together as one ProjectTaskList, with the
    // module task first.
    return startCompilation(project, new ProjectTaskList(Arrays.asList(modulesBuildTask, buildArtifactsTask)), onFrameDeactivation);
  }

  public static boolean isResourcesReloadingSupported(CommonModel commonModel) {
    // Assumes every CommonModel passed in is a CommonStrategy; any other implementation throws
    // ClassCastException here.
    CommonStrategy strategy = (CommonStrategy)commonModel;
    DeploymentProvider deploymentProvider = strategy.getDeploymentProvider();
    // Without a deployment provider, only a server model that implements
    // DeploysArtifactsOnStartupOnly can report support; any other model gives false.
    if (deploymentProvider == null) {
      ServerModel serverModel = strategy.getServerModel();
      if (serverModel instanceof DeploysArtifactsOnStartupOnly) {
        return ((DeploysArtifactsOnStartupOnly)serverModel).isResourcesReloadingSupported();
      }
      return false;
    }

    List<Artifact> deployedArtifacts = strategy.getDeployedArtifacts();
    // With no deployed artifacts there is nothing to reload, so the answer is false rather than a
    // vacuous true.
    if (deployedArtifacts.isEmpty()) {
      return false;
    }

    // Every deployed artifact's type must be supported; a single unsupported type makes the whole
    // answer false.
    for (Artifact artifact : deployedArtifacts) {
      if (!deploymentProvider.isResourcesReloadingSupported(commonModel, artifact.getArtifactType())) {
        return false;
      }
    }
    return true;
  }

  public static boolean makeAndHotSwap(Project project, CommonModel commonModel, ProcessHandler processHandler,
                                       @Nullable final Consumer<ProjectTaskManager.Result> consumer, boolean makeClassesOnly, boolean onFrameDeactivation) {
    final DebuggerManagerEx debuggerManager = DebuggerManagerEx.getInstanceEx(project);
    final DebugProcess process = debuggerManager.getDebugProcess(processHandler);
    // If the handler has no debug process or session, no build is started and false is returned.
    if (process != null) {
      final DebuggerSession session = debuggerManager.getSession(process);
      if (session != null) {
        final Consumer<ProjectTaskManager.Result> finalConsumer = result -> {
          try {
            // Classes are reloaded only when the project is still open and the build was neither
            // aborted nor failed with errors.
            if (!project.isDisposed() && !result.isAborted() && !result.hasErrors()) {
              HotSwapUI.getInstance(project).reloadChangedClasses(session, false);
            }
          }
          finally {
            // Runs in finally so that the caller's consumer still gets the result when the reload
            // throws.
            if (consumer != null) {
              consumer.accept(result);
            }
          }
        };

        if (makeClassesOnly) {
          // Attached with onSuccess, so if the build promise is rejected, neither the reload nor
          // the caller's consumer runs.
          makeClasses(project, commonModel, onFrameDeactivation).onSuccess(finalConsumer);
        }
        else {
          makeClassesAndResources(project, commonModel, onFrameDeactivation).onSuccess(finalConsumer);
        }
        // True means a build was started against a live debug session, not that the classes were
        // actually swapped.
        return true;
      }
    }
    return false;
  }


  public static void setupPolicyCombobox(final JComboBox<UpdatingPolicy> combobox, final CommonStrategy config, boolean onFrameDeactivation) {
    // The null entry is shown with the "do nothing" label; policy descriptions are shown with
    // their mnemonic markers removed.
    combobox.setRenderer(SimpleListCellRenderer
                           .create(AppServersIntegrationBundle.message("UpdatingRunningApplicationUtil.label.do.nothing"), (UpdatingPolicy value) -> UIUtil.removeMnemonic(value.getDescription())));
    updatePolicyCombobox(combobox, config, onFrameDeactivation);
  }

  public static Executor getExecutor(J2EEProcess process) {
    // Assumes the J2EEProcess object is also a ProcessHandler; the cast fails otherwise.
    return getExecutor(process.getCommonStrategy().getProject(), (ProcessHandler)process);
  }

  @NotNull
  public static Executor getExecutor(Project project, ProcessHandler processHandler) {
    DebuggerManagerEx debuggerManager = DebuggerManagerEx.getInstanceEx(project);
    DebugProcess debugProcess = debuggerManager.getDebugProcess(processHandler);
    // The debug executor is chosen only when a current debugger session owns this exact debug
    // process instance.
    if (debugProcess != null && ContainerUtil.exists(debuggerManager.getSessions(), session -> session.getProcess() == debugProcess)) {
      return DefaultDebugExecutor.getDebugExecutorInstance();
    }

    // Otherwise, the executor stored on a J2EEProcessHandlerWrapper is used if it has one, and the
    // default run executor in every other case.
    if (processHandler instanceof J2EEProcessHandlerWrapper) {
      Executor executor = ((J2EEProcessHandlerWrapper)processHandler).getExecutor();
      if (executor != null) {
        return executor;
      }
    }

    return DefaultRunExecutor.getRunExecutorInstance();
  }

  public static boolean updatePolicyCombobox(JComboBox<UpdatingPolicy> combobox, CommonModel model, boolean onFrameDeactivation) {
    // The old selection is saved before the items are cleared so that it can be restored below.
    Object oldSelection = combobox.getSelectedItem();
    combobox.removeAllItems();
    if (onFrameDeactivation) {
      // A null item, shown as "do nothing", is offered only in the frame-deactivation combo box.
      combobox.addItem(null);
    }
    // Passing null as the executor turns off executor filtering, so the list depends only on the
    // model and the flag.
    Collection<? extends UpdatingPolicy> policies = getAvailablePolicies(null, model, onFrameDeactivation);
    for (UpdatingPolicy policy : policies) {
      combobox.addItem(policy);
    }
    combobox.setSelectedItem(oldSelection);
    // If restoring the old item left nothing selected, index 0 is chosen. With onFrameDeactivation
    // true that entry is the null "do nothing" item.
    if (combobox.getSelectedItem() == null && combobox.getItemCount() > 0) {
      combobox.setSelectedIndex(0);
    }
    // Reports whether any real policy is available; the null entry is not counted.
    return !policies.isEmpty();
  }

  public static void updateOpenedFilesAndStartCompilation(@NotNull final Project project,
                                                          List<Artifact> affectedArtifacts,
                                                          @NotNull Runnable compileAction) {
    LOG.debug("Quick in-process updating of resource files started");
    // Documents are saved first so that the files on disk match the editors before changes are
    // collected.
    FileDocumentManager.getInstance().saveAllDocuments();
    // When this is null, the files selected in the editor are used instead of the changed files.
    final List<String> paths = BuildManager.getInstance().getFilesChangedSinceLastCompilation(project);
    final List<VirtualFile> files;
    if (paths != null) {
      files = new ArrayList<>();
      LocalFileSystem fileSystem = LocalFileSystem.getInstance();
      for (String path : paths) {
        // Paths that do not resolve to a VirtualFile are silently dropped.
        ContainerUtil.addIfNotNull(files, fileSystem.findFileByPath(path));
      }
      logFiles(files, "changed since last compilation");
    }
    else {
      final FileEditorManager editorManager = FileEditorManager.getInstance(project);
      files = Arrays.asList(editorManager.getSelectedFiles());
      logFiles(files, "opened in the editor");
    }

    // With nothing to package, the compile action runs at once and PackageFileWorker is not
    // called.
    if (files.isEmpty()) {
      compileAction.run();
    }
    else {
      PackageFileWorker.startPackagingFiles(project, files, affectedArtifacts.toArray(new Artifact[0]), compileAction);
    }
  }

  private static void logFiles(List<VirtualFile> files, final String description) {
    // The check keeps the file paths from being concatenated when debug logging is off.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Updating " + files.size() + " files, " + description);
      for (VirtualFile file : files) {
        LOG.debug(" " + file.getPath());
      }
    }
  }
}
