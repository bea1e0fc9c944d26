/*
 * Keeps one Flow server service per Flow config directory of a project, creating each one on first
 * request. A file is mapped to its nearest config, and that config's directory keys a concurrent
 * map of lazy values. Because only the lazy value that wins the map insert is ever evaluated,
 * concurrent callers share one service. Each new service gets a short display name and is either
 * LSP-based or CLI-based, depending on a registry flag and a runtime check. Lookups first require
 * an open project and a Flow executable that exists on disk.
 */
package com.intellij.lang.javascript.flow;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfigService;
import com.intellij.lang.javascript.flow.lsp.FlowJSLspService;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.io.UniqueNameBuilder;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class FlowJSServerManager implements Disposable {

  @NotNull
  private final Project myProject;
  @NotNull
  private final ConcurrentMap<VirtualFile, NotNullLazyValue<FlowJSServerService>> myConfigDirToServer;
  @NotNull
  private final UniqueNameBuilder<VirtualFile> myUniqueNameBuilder;

  public FlowJSServerManager(@NotNull final Project project) {
    myProject = project;
    myConfigDirToServer = new ConcurrentHashMap<>();
    myUniqueNameBuilder = new UniqueNameBuilder<>(project.getBasePath(), "/", 30);
  }

  public static FlowJSServerManager getInstance(@NotNull Project project) {
    return project.getService(FlowJSServerManager.class);
  }

  @Nullable
  public static FlowJSServerService getService(@NotNull PsiFile file) {
    // Defaults to started services only, so this can return null even when a config exists.
    return getService(file, true);
  }

  public static FlowJSServerService getService(@NotNull PsiFile file, boolean onlyStarted) {
    return getInstance(file.getProject()).getServiceImpl(file, onlyStarted);
  }

  /**
   * False when the file has no Flow config; otherwise compares config directories, not the config
   * objects.
   */
  public static boolean isServiceOfFile(@NotNull VirtualFile file, @NotNull FlowJSServerService service, @NotNull Project project) {
    VirtualFile serviceConfigDirectory = service.getConfig().getConfigDirectory();

    FlowJSConfig fileConfig = FlowJSConfigService.getService(project).getNearestConfig(file);

    return fileConfig != null && serviceConfigDirectory.equals(fileConfig.getConfigDirectory());
  }

  @Nullable
  private FlowJSServerService getServiceImpl(@NotNull PsiFile file, boolean onlyStarted) {
    final Project project = file.getProject();

    // Passing true logs a missing-executable error to the tool window.
    if (!isFlowAvailable(file, true)) return null;

    final FlowJSConfigService configService = FlowJSConfigService.getService(project);
    final FlowJSConfig config = configService.getNearestConfig(file.getVirtualFile());

    if (config == null) return null;

    // Created lazily so that only the value stored in the map ever creates a service
    final NotNullLazyValue<FlowJSServerService> newServerServiceLazy = NotNullLazyValue.atomicLazy(() -> {
      final String shortPath;
      synchronized (myUniqueNameBuilder) {
        final VirtualFile configDirectory = config.getConfigDirectory();
        String ownerPath = configDirectory.getPath();
        // A config at the project root is labelled "Console" instead of by its path.
        if (ownerPath.equals(project.getBasePath())) {
          ownerPath = "Console";
        }
        myUniqueNameBuilder.addPath(configDirectory, ownerPath);
        shortPath = myUniqueNameBuilder.getShortPath(configDirectory);
      }
      // LSP is used only if the registry flag is set and the availability check returns true; an
      // exception from that check falls back to the CLI service.
      boolean lsp = preferLsp();
      if (lsp) {
        try {
          lsp = FlowJSServerService.isLspAvailable(project);
        }
        catch (Exception ignored) {
        }
      }
      final FlowJSServerService serverService = lsp ? new FlowJSLspService(config, project, shortPath)
                                                    : new FlowJSCliService(config, project, shortPath);
      // Parenting to this manager means disposing the manager disposes every created service.
      Disposer.register(this, serverService);
      return serverService;
    });
    NotNullLazyValue<FlowJSServerService> serverServiceLazy =
      myConfigDirToServer.putIfAbsent(config.getConfigDirectory(), newServerServiceLazy);
    // A null result means our value was inserted. Otherwise another caller's value is reused, so
    // with two threads on the same directory only the first lambda runs.
    if (serverServiceLazy == null) serverServiceLazy = newServerServiceLazy;
    final FlowJSServerService serverService = serverServiceLazy.getValue();
    // The service is still created and kept in the map even when this returns null.
    if (onlyStarted && !serverService.isServiceStarted()) return null;
    return serverService;
  }

  public static boolean preferLsp() {
    return Registry.is("javascript.flow.use.lsp");
  }

  public boolean isFlowAvailable() {
    return isFlowAvailable(null, false);
  }

  private boolean isFlowAvailable(@Nullable final PsiFile file, final boolean reportToToolWindowIfNotAvailable) {
    if (myProject.isDisposed() || !myProject.isOpen()) return false;
    final FlowJSSettings.FlowJSExecutable flowExecutable = FlowJSSettingsManager.getFlowExecutable(file, myProject);
    if (flowExecutable == null) {
      return false;
    }
    // A null lookup means the executable path does not exist.
    final VirtualFile findFileByPath = LocalFileSystem.getInstance().findFileByPath(flowExecutable.getPackageOrExePath());
    if (findFileByPath == null) {
      if (reportToToolWindowIfNotAvailable) {
        final JSLanguageServiceToolWindowManager flowJSToolWindowProvider = FlowJSToolWindowProvider.getToolWindow(myProject);
        // Logging is deferred until initialization, so disposal is checked again when it finally
        // runs.
        StartupManager.getInstance(myProject).runWhenProjectIsInitialized(() -> {
          if (myProject.isDisposed()) return;

          if (flowJSToolWindowProvider != null) {
            final var errorMessage = JavaScriptBundle.message("javascript.validation.message.flowjs.path");
            final var error = JSLanguageServiceAnnotationResult.buildError(errorMessage);
            flowJSToolWindowProvider.logProjectErrors(error, true);
          }
        });
      }
      return false;
    }
    return true;
  }

  @NotNull
  public List<FlowJSServerService> getAllServers() {
    // Calling getValue builds any service whose lazy value was stored but not yet evaluated.
    return ContainerUtil.map(myConfigDirToServer.values(), notNullLazyValue -> notNullLazyValue.getValue());
  }

  @Override
  public void dispose() {
    // Only drops the map entries; the services themselves are disposed through their Disposer
    // registration.
    myConfigDirToServer.clear();
  }
}
