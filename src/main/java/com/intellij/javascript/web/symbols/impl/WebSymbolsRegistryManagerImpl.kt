/*
 * Builds symbol registries for web code by combining a package.json-scoped container (or the
 * default embedded one), custom containers registered per directory, and containers from
 * additional-context extension providers. One container is kept per valid package.json file. These
 * are reconciled with their package information when file events touch node_modules, package.json
 * or web-types names, or when project roots change. In unit-test mode refreshes run on the UI
 * thread through invokeLater; otherwise reconciling runs as a coalesced non-blocking read action
 * whose updates are applied under a write action. Applied changes bump a counter that feeds the
 * modification trackers and restarts code analysis.
 */
package com.intellij.javascript.web.symbols.impl

import com.intellij.ProjectTopics
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.javaee.ExternalResourceManager
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.javascript.web.context.findOriginalFile
import com.intellij.javascript.web.context.findWebFrameworkInContext
import com.intellij.javascript.web.symbols.WebFrameworksConfiguration
import com.intellij.javascript.web.symbols.WebSymbolsAdditionalContextProvider
import com.intellij.javascript.web.symbols.WebSymbolsContainer
import com.intellij.javascript.web.symbols.WebSymbolsRegistry
import com.intellij.javascript.web.symbols.WebSymbolsRegistryManager
import com.intellij.javascript.web.webTypes.WebTypesEmbeddedDefinitionsLoader
import com.intellij.javascript.web.webTypes.WebTypesPackageJsonSymbolsContainerImpl
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.containers.MultiMap
import com.intellij.util.ui.EDT
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Function

class WebSymbolsRegistryManagerImpl(private val project: Project) : WebSymbolsRegistryManager, Disposable {

  /**
   * Keyed by context directory, where the null key holds containers that apply to every context;
   * entries are added under write access and removed when their disposable is disposed.
   */
  private val customContainers = MultiMap<VirtualFile?, WebSymbolsContainer>()
  /**
   * Concurrent because the background refresh adds and removes entries while get and the trackers
   * read them.
   */
  private val packageJsonContainers = ConcurrentHashMap<VirtualFile, WebTypesPackageJsonSymbolsContainerImpl>()

  /**
   * Set only on the unit-test path of scheduleRefresh and read by get, which may run on another
   * thread.
   */
  @Volatile
  private var needsRefresh = false

  /**
   * Raised by addSymbolsContainer and restartCodeAnalysis, and added into every tracker from
   * getModificationTracker.
   */
  private var modificationCount = 0L

  /**
   * Identity key for coalesceBy, so overlapping refresh requests merge into one background
   * computation.
   */
  private val refreshKey = Any()

  init {
    // The connection is bound to this manager, so both subscriptions end when it is disposed.
    with(project.messageBus.connect(this)) {
      subscribe(VirtualFileManager.VFS_CHANGES, object : BulkFileListener {
        override fun after(events: MutableList<out VFileEvent>) {
          val changedDirs = mutableSetOf<VirtualFile>()
          for (event in events) {
            // Create and copy events have no file yet, so the new child name and its target parent
            // are used; other events use the file itself for both. Creating package.json in /app
            // records /app.
            val (name, parent) = when (event) {
              is VFileCreateEvent -> Pair(event.childName, event.parent)
              is VFileCopyEvent -> Pair(event.newChildName, event.newParent)
              else -> Pair(event.file!!.name, event.file!!)
            }
            // The substring test also matches names such as "my-web-types.json".
            if (name == "node_modules"
                || name == "package.json"
                || name.contains("web-types")) {
              changedDirs.add(parent)
            }
          }
          // The collected directories only decide whether to refresh; any match triggers one full
          // refresh of all containers.
          if (changedDirs.isNotEmpty()) {
            scheduleRefresh()
          }
        }
      })

      subscribe(ProjectTopics.PROJECT_ROOTS, object : ModuleRootListener {
        override fun rootsChanged(event: ModuleRootEvent) {
          scheduleRefresh()
        }
      })

      val app = ApplicationManager.getApplication()
      // In tests on the UI thread the containers are built and updated synchronously, so the first
      // get already sees them.
      if (app.isUnitTestMode && EDT.isCurrentThreadEdt()) {
        val validPackageJsonFiles = PackageJsonFileManager.getInstance(project).validPackageJsonFiles
        for (file in validPackageJsonFiles) {
          val container = WebTypesPackageJsonSymbolsContainerImpl(project, file)
          container.reconcile(container.packagesInfo).runUpdates()
          packageJsonContainers[file] = container
        }
      }
      else {
        scheduleRefresh()
      }
    }
  }

  /**
   * Requires read access. The context's top-level file (through injection) is mapped to its
   * original and the nearest package.json is found upward. Containers for that file, followed by
   * provider contexts, make up the registry, together with name providers taken from its framework
   * configurations.
   */
  @Suppress("LocalVariableName")
  override fun get(contextElement: PsiElement?, allowResolve: Boolean): WebSymbolsRegistry {
    ApplicationManager.getApplication().assertReadAccessAllowed()
    // In tests a pending refresh runs inline so the registry reflects file changes made just
    // before; outside tests get never waits and uses the current containers.
    if (needsRefresh) {
      if (ApplicationManager.getApplication().isUnitTestMode) {
        immediateRefresh()
      }
    }
    var _packageJson = contextElement
      ?.let { InjectedLanguageManager.getInstance(it.project).getTopLevelFile(it) }
      ?.originalFile?.virtualFile
      ?.findOriginalFile()
      ?.locatePackageJson()
    val containers = getFrameworkAgnosticContainers(_packageJson).toMutableList()
    val _framework = contextElement?.findWebFrameworkInContext()?.id
    // Only in internal mode, about one call in five asks each provider twice; unequal results are
    // logged as an error, but the first result is still used.
    val assertConsistentResults = ApplicationManager.getApplication().isInternal
    val _context = contextElement?.originalElement
    containers.addAll(WebSymbolsAdditionalContextProvider.EP_NAME.extensionList
      .flatMap { provider ->
        val context = provider.getAdditionalContext(_context, _framework)
        // In internal mode, occasionally check that providers return equal results for equal arguments
        if (assertConsistentResults && Math.random() < 0.2) {
          val otherContext = provider.getAdditionalContext(_context, _framework)
          if (otherContext != context) {
            Logger.getInstance(WebSymbolsRegistryManager::class.java)
              .error("Provider $provider should provide additional context, " +
                     "which is the same (by equals()), when called with the same arguments: " +
                     "$context != $otherContext")
          }
        }
        context
      })

    // Name providers come from the assembled list, so the package.json or default container takes
    // precedence over later ones.
    val (nameCheckers, nameVariants) = buildNameProviders(containers)
    return WebSymbolsRegistryImpl(containers,
                                  nameCheckers, nameVariants,
                                  _framework, allowResolve)
  }

  /**
   * Empty when no container exists for the file, for example before the first refresh has created
   * it.
   */
  override fun getNodeModulesWithoutWebTypes(packageJson: VirtualFile): List<PackageJsonData> =
    packageJsonContainers[packageJson]?.nodeModulesWithoutWebTypes ?: emptyList()

  /**
   * The container is captured now, so a container created later for the same file is not seen;
   * each read sums its count with the manager's current count, or gives the manager's count alone.
   */
  override fun getModificationTracker(packageJson: VirtualFile?): ModificationTracker {
    val container = packageJson?.let { packageJsonContainers[it] }
    return ModificationTracker {
      (container?.modificationCount ?: 0L) + modificationCount
    }
  }

  /**
   * putIfAbsent keeps the first provider per key in list order; toMap hands out copies, not the
   * builders.
   */
  private fun buildNameProviders(configuration: List<WebSymbolsContainer>): Pair<Map<Triple<String, WebSymbolsContainer.Namespace, String>, Function<String, List<String>>>, Map<Triple<String, WebSymbolsContainer.Namespace, String>, Function<String, List<String>>>> {
    val nameCheckers = mutableMapOf<Triple<String, WebSymbolsContainer.Namespace, String>, Function<String, List<String>>>()
    val nameVariants = mutableMapOf<Triple<String, WebSymbolsContainer.Namespace, String>, Function<String, List<String>>>()
    for (config in configuration.asSequence().filterIsInstance<WebFrameworksConfiguration>()) {
      for ((key, value) in config.canonicalNamesProviders) {
        nameCheckers.putIfAbsent(key, value)
      }
      for ((key, value) in config.nameVariantsProviders) {
        nameVariants.putIfAbsent(key, value)
      }
    }
    return Pair(nameCheckers.toMap(), nameVariants.toMap())
  }

  /**
   * Requires write access; the counter bump changes every tracker. A null directory makes the
   * container global. Disposing the given disposable removes just this directory and container
   * pair.
   */
  override fun addSymbolsContainer(container: WebSymbolsContainer, contextDirectory: VirtualFile?, disposable: Disposable) {
    ApplicationManager.getApplication().assertWriteAccessAllowed()
    modificationCount++
    customContainers.putValue(contextDirectory, container)
    Disposer.register(disposable, Disposable {
      customContainers.remove(contextDirectory, container)
    })
  }

  override fun dispose() {
  }

  /**
   * In tests, repeated calls while a refresh is pending collapse into one invokeLater; outside
   * tests each call submits a task that coalesceBy merges.
   */
  fun scheduleRefresh() {
    if (ApplicationManager.getApplication().isUnitTestMode) {
      if (!needsRefresh) {
        needsRefresh = true
        ApplicationManager.getApplication().invokeLater { immediateRefresh() }
      }
    }
    else {
      nonBlockingRefresh()
    }
  }

  private fun immediateRefresh() {
    // Containers whose package.json is no longer valid are dropped, and any drop alone is enough
    // to restart analysis.
    var restartAnalysis = packageJsonContainers.keys.removeIf { !it.isValid }

    // For a closed or disposed project only the flag is cleared; containers are left as they are.
    if (!project.isDisposed && project.isOpen) {
      val validPackageJsonFiles = PackageJsonFileManager.getInstance(project).validPackageJsonFiles
      for (file in validPackageJsonFiles) {
        packageJsonContainers.computeIfAbsent(file) { WebTypesPackageJsonSymbolsContainerImpl(project, it) }
      }

      // Every reconcile result is computed before any is applied, so the restart decision sees
      // them all.
      val containerUpdates = packageJsonContainers.values
        .map { container -> container.reconcile(container.packagesInfo) }
        .toList()

      if (containerUpdates.any { it.isNotEmpty() }) {
        restartAnalysis = true
      }

      containerUpdates.forEach { it.runUpdates() }

      if (restartAnalysis) {
        restartCodeAnalysis()
      }

      // Clearing the flag lets the next scheduleRefresh schedule again.
      needsRefresh = false
    }
    else {
      needsRefresh = false
    }
  }

  @Suppress("UnstableApiUsage")
  private fun nonBlockingRefresh() {
    // Reconciling runs in a background read action. The resulting updates are applied afterwards
    // on the UI thread under a write action.
    ReadAction.nonBlocking(Callable {
      // Runs in a background read action; removal and creation of containers happen here, while
      // applying updates waits for the UI thread.
      val removedInvalid = packageJsonContainers.keys.removeIf { !it.isValid }
      for (file in PackageJsonFileManager.getInstance(project).validPackageJsonFiles) {
        packageJsonContainers.computeIfAbsent(file) { WebTypesPackageJsonSymbolsContainerImpl(project, it) }
      }
      Pair(removedInvalid, packageJsonContainers.values.map { container -> container.reconcile(container.packagesInfo) })
    })
      .coalesceBy(refreshKey)
      .expireWhen { !project.isOpen || project.isDisposed }
      .finishOnUiThread(ModalityState.NON_MODAL) { (removedInvalid, containerUpdates) ->
        WriteAction.run<RuntimeException> {
          // Updates run inside the write action; analysis restarts if an invalid file was dropped
          // or any update is non-empty.
          containerUpdates.forEach { it.runUpdates() }
          if (removedInvalid || containerUpdates.any { it.isNotEmpty() }) {
            restartCodeAnalysis()
          }
        }
      }
      .submit(AppExecutorUtil.getAppExecutorService())
  }

  /**
   * Bumps this manager's counter, the external resource count, and restarts the daemon for the
   * project.
   */
  private fun restartCodeAnalysis() {
    modificationCount++
    ExternalResourceManager.getInstance().incModificationCount()
    DaemonCodeAnalyzer.getInstance(project).restart()
  }

  /**
   * Only directories on the local file system get a package.json lookup; others fall back to the
   * default container and a tracker holding just the manager's count.
   */
  internal fun getFrameworkConfigurations(dir: PsiDirectory): Pair<List<WebFrameworksConfiguration>, ModificationTracker> {
    val virtualFile = dir.virtualFile
    val packageJson = virtualFile.let { if (it.isInLocalFileSystem) it else null }
      ?.locatePackageJson()
    return getFrameworkAgnosticContainers(packageJson)
             .filterIsInstance<WebFrameworksConfiguration>() to
           getModificationTracker(packageJson)
  }

  /**
   * Order: the package.json container or the default embedded one, then global custom containers,
   * then those keyed by the package.json file itself and each ancestor up to the root. For
   * /a/b/package.json the keys checked are that file, /a/b, /a and /.
   */
  private fun getFrameworkAgnosticContainers(_packageJson: VirtualFile?): MutableList<WebSymbolsContainer> {
    val containers = mutableListOf<WebSymbolsContainer>()
    containers.add(_packageJson?.let { packageJsonContainers[it] }
                   ?: WebTypesEmbeddedDefinitionsLoader.getDefaultWebTypesContainer(project))

    // Skipped when no custom containers exist at all.
    if (!customContainers.isEmpty) {
      containers.addAll(customContainers[null])
      var dir = _packageJson
      while (dir != null) {
        if (customContainers.containsKey(dir)) {
          containers.addAll(customContainers[dir])
        }
        dir = dir.parent
      }
    }
    return containers
  }

  /**
   * Keeps the first file the processor supplies and returns false to stop there; null when none is
   * supplied.
   */
  private fun VirtualFile.locatePackageJson(): VirtualFile? {
    var result: VirtualFile? = null
    PackageJsonUtil.processUpPackageJsonFilesInAllScope(this) {
      result = it
      false
    }
    return result
  }

}
