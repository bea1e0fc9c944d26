/*
 * Launches a Node.js process through the execution-targets API, which covers local, WSL and remote
 * interpreters alike. The constructor takes a run setup from the interpreter, which supplies the
 * environment request and builds the process handler. Before startProcessEx, callers add node
 * options and environment variables, and they can ask for local paths to be uploaded or ports to
 * be bound. Each of those requests returns a deferred value that is chained on one shared
 * environment promise. startProcessEx prepares the environment, completes that promise, runs the
 * queued uploads and re-checks the dependent promises, then builds the command line and wraps the
 * started process in a handler.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.execution.ExecutionException
import com.intellij.execution.Platform
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.process.KillableColoredProcessHandler
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.PtyCommandLineOptions
import com.intellij.execution.target.ResolvedPortBinding
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironment.PtyTargetEnvironment
import com.intellij.execution.target.TargetEnvironment.UploadableVolume
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetPlatform
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetProgressIndicatorAdapter
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.target.local.LocalTargetEnvironment
import com.intellij.execution.target.value.DeferredLocalTargetValue
import com.intellij.execution.target.value.DeferredTargetValue
import com.intellij.execution.target.value.TargetEnvironmentFunctions
import com.intellij.execution.target.value.TargetValue
import com.intellij.javascript.debugger.CommandLineDebugConfigurator
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterTargetRunSetup
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter
import com.intellij.javascript.nodejs.library.yarn.YarnPnpManager
import com.intellij.javascript.nodejs.library.yarn.YarnPnpNodePackage
import com.intellij.javascript.nodejs.npm.NpmManager
import com.intellij.javascript.nodejs.npm.NpmUtil
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.lang.LangBundle
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.ThreeState
import com.intellij.util.io.BaseOutputReader
import com.intellij.util.io.isDirectory
import com.pty4j.PtyProcess
import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Path
import java.nio.file.Paths
import java.util.function.UnaryOperator
import org.jetbrains.annotations.SystemDependent
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

@Suppress("DEPRECATION")
class NodeTargetRun @Throws(ExecutionException::class) constructor(
  val interpreter: NodeJsInterpreter,
  val project: Project,
  private val configurator: CommandLineDebugConfigurator?,
  val options: Options,
) {

  /**
   * Interpreter-specific setup that provides the environment request, finishes the command line
   * and creates the process handler in startProcessEx.
   */
  private val interpreterRunSetup: NodeInterpreterTargetRunSetup
  val request: TargetEnvironmentRequest
  private val progress: ProgressIndicator
  val commandLineBuilder: TargetedCommandLineBuilder
  /**
   * Completed once, by provideEnvironment, with the prepared environment and its indicator; every
   * deferred path and port value waits on it.
   */
  private val environmentPromise: AsyncPromise<Pair<TargetEnvironment, TargetProgressIndicator>>
  /**
   * Continuations chained on environmentPromise, collected so that provideEnvironment can block on
   * them after uploading and surface their failures from startProcessEx.
   */
  private val dependingOnEnvironmentPromise: MutableList<Promise<Unit>>
  /**
   * Filled by the continuations of requestUploadIntoTarget when the environment resolves, then
   * read by provideEnvironment to perform the actual uploads.
   */
  private val uploads: MutableList<Upload>
  /**
   * Holds only Yarn PnP packages; the first one is told whether the project uses a Yarn-like
   * package manager when the wrapping decision is made.
   */
  private val myRequiredNodePackages: MutableList<YarnPnpNodePackage> = ArrayList()
  /**
   * Callers may set this to false before startProcessEx to keep the command line from being
   * prefixed with the Yarn CLI and "node".
   */
  var enableWrappingWithYarnPnpNode = true
  /**
   * Makes configureNodeOptionsCli idempotent, so node options are added at most once whether the
   * constructor or a caller triggers it.
   */
  private var nodeOptionsCliConfigured = false

  init {
    interpreterRunSetup = interpreter.createTargetRunSetup(project, options)
    request = interpreterRunSetup.request
    // Falls back to an empty indicator when the calling thread has none, so later progress calls
    // never see null.
    progress = EmptyProgressIndicator.notNullize(ProgressManager.getInstance().progressIndicator)
    commandLineBuilder = TargetedCommandLineBuilder(request)
    environmentPromise = AsyncPromise()
    dependingOnEnvironmentPromise = ArrayList()
    uploads = ArrayList()
    commandLineBuilder.setCharset(StandardCharsets.UTF_8)
    // When false, node options are not added until the caller invokes configureNodeOptionsCli, so
    // they land wherever the builder stands at that moment.
    if (options.configureNodeOptionsCliImmediately) {
      configureNodeOptionsCli()
    }
  }

  /**
   * With a debug configurator, the node options are handed to beforeBaseConfiguring instead of
   * being appended directly; the configurator then decides how they reach the command line.
   */
  fun configureNodeOptionsCli() {
    if (!nodeOptionsCliConfigured) {
      nodeOptionsCliConfigured = true
      if (configurator != null) {
        configurator.beforeBaseConfiguring(this, options.nodeOptions)
      }
      else {
        commandLineBuilder.addParameters(options.nodeOptions)
      }
    }
  }

  @Throws(ExecutionException::class)
  fun startProcess(): ProcessHandler {
    return startProcessEx().processHandler
  }

  /**
   * The order matters. The Yarn wrapper is inserted at the front first, then the configurator and
   * the interpreter setup finish the command line, and only after that is the environment
   * prepared, because its request must already carry all uploads and port bindings. Any failure
   * during preparation or upload is rethrown as an ExecutionException carrying a localized
   * message.
   */
  @Throws(ExecutionException::class)
  fun startProcessEx(): ProcessWithCmdLine {
    configureYarnPnp()
    configurator?.afterBaseConfiguring(this)
    interpreterRunSetup.configureCommandLine(commandLineBuilder)
    val targetProgressIndicator: TargetProgressIndicator = TargetProgressIndicatorAdapter(progress)
    val environment: TargetEnvironment
    try {
      environment = request.prepareEnvironment(targetProgressIndicator)
      provideEnvironment(environment, targetProgressIndicator)
    }
    catch (e: ProcessCanceledException) {
      throw e
    }
    catch (e: Exception) {
      throw ExecutionException(
        JavaScriptBundle.message("node.execution.failed.to.prepare.target.environment.error", e.localizedMessage), e
      )
    }

    // Runs only after the environment exists, because whether a PTY is used is known only from the
    // environment.
    configureUsefulEnvironment(environment)
    val commandLine = commandLineBuilder.build()
    val process = environment.createProcess(commandLine, progress)
    val processHandler = interpreterRunSetup.createProcessHandler(
      this, process, commandLine, environment
    )
    return ProcessWithCmdLine(processHandler, commandLine, environment)
  }

  /**
   * Inserting at index 0 and then 1 prefixes the existing parameters, so [app.js] becomes [yarn
   * cli path, node, app.js] and Yarn launches node with PnP resolution. Nothing is inserted when
   * the package ref is not Yarn-like or no Yarn package is found for the interpreter.
   */
  private fun configureYarnPnp() {
    if (shouldWrapWithYarnNodeCommand()) {
      val npmManager = NpmManager.getInstance(project)
      if (NpmUtil.isYarnAlikePackageRef(npmManager.packageRef)) {
        val yarnPkg = npmManager.getPackage(interpreter)
        if (yarnPkg != null) {
          commandLineBuilder.addParameterAt(0, NpmUtil.getValidNpmCliJsFilePath(yarnPkg, interpreter))
          commandLineBuilder.addParameterAt(1, "node")
        }
      }
    }
  }

  /**
   * Returns false when wrapping is disabled, or when no Yarn PnP package was required and the
   * project has no PnP files. Otherwise the result is whether the project package manager is
   * Yarn-like. As a side effect, only the first required package is checked against that result.
   */
  private fun shouldWrapWithYarnNodeCommand(): Boolean {
    if (!enableWrappingWithYarnPnpNode) {
      return false
    }
    if (myRequiredNodePackages.isEmpty()) {
      val instance = YarnPnpManager.getInstance(project)
      if (instance.pnpFiles.isEmpty()) {
        return false
      }
    }
    val projectNpmPackageRef = NpmManager.getInstance(project).packageRef
    val yarn = NpmUtil.isYarnAlikePackageRef(projectNpmPackageRef)
    val yarnPnpNodePackage = myRequiredNodePackages.firstOrNull()
    yarnPnpNodePackage?.requireYarnPackageManager(project, yarn, false)
    return yarn
  }

  /**
   * Packages other than Yarn PnP ones are ignored here and do not influence wrapping.
   */
  fun withRequiredNodePackage(requiredNodePackage: NodePackage) {
    if (requiredNodePackage is YarnPnpNodePackage) {
      myRequiredNodePackages += requiredNodePackage
    }
  }

  fun configureEnvironment(envData: EnvironmentVariablesData) {
    interpreterRunSetup.configureEnvironment(commandLineBuilder, envData)
  }

  /**
   * With a PTY, tools detect the terminal themselves; without one, these variables force colored
   * output.
   */
  private fun configureUsefulEnvironment(environment: TargetEnvironment) {
    if (!isWithPty(environment)) {
      for ((key, value) in nonTtyColorEnvironmentVariables()) {
        commandLineBuilder.addEnvironmentVariable(key, value)
      }
    }
  }

  private fun isWithPty(environment: TargetEnvironment): Boolean {
    return environment is PtyTargetEnvironment && environment.isWithPty
  }

  /**
   * Requests uploading [localPath] into the target. The target directory is deduced from the path,
   * and the upload itself happens on [startProcess] call.
   */
  fun path(@SystemDependent localPath: String): TargetValue<String> {
    return requestUploadIntoTarget(localPath)
  }

  /**
   * A directory becomes its own upload root, while a file uses its parent. An existing root that
   * covers the path is reused together with the path from that root, and otherwise a new root is
   * registered with ".". Example: /p/src/a.js under an existing root for /p with "src" resolves to
   * "src/a.js"; with a new root for /p/src it resolves to "a.js".
   */
  private fun requestUploadIntoTarget(@SystemDependent uploadPathString: String): TargetValue<String> {
    val uploadPath = Paths.get(FileUtil.toSystemDependentName(uploadPathString))
    val isDir = uploadPath.isDirectory()
    // A bare file name has no parent, so the current directory serves as its root.
    val localRootPath = if (isDir) uploadPath else uploadPath.parent ?: Paths.get(".")
    val (uploadRoot, pathToRoot) = TargetEnvironmentFunctions.getUploadRootForLocalPath(request, localRootPath.toString())
                                   ?: run {
                                     // No upload root covers the path yet, so register a new one.
                                     val uploadRoot = createUploadRoot(localRootPath)
                                     request.uploadVolumes.add(uploadRoot)
                                     uploadRoot to "."
                                   }
    val result = DeferredTargetValue(uploadPathString)
    // Runs once provideEnvironment completes environmentPromise. It records the Upload, which
    // provideEnvironment performs afterwards, and resolves the target path before the upload takes
    // place.
    dependingOnEnvironmentPromise += environmentPromise.then {
      val (environment, targetProgressIndicator) = it
      // A cancelled or stopped preparation leaves the value unresolved and records no upload.
      if (targetProgressIndicator.isCanceled || targetProgressIndicator.isStopped) {
        result.stopProceeding()
        return@then
      }
      val volume = environment.uploadVolumes.getValue(uploadRoot)
      try {
        val relativePath = if (isDir) pathToRoot else {
          val fileName = uploadPath.fileName.toString()
          if (pathToRoot == ".") fileName else joinPath(pathToRoot, fileName)
        }
        val resolvedTargetPath = volume.resolveTargetPath(relativePath)
        uploads.add(Upload(volume, relativePath))
        result.resolve(resolvedTargetPath)
      }
      catch (t: Throwable) {
        LOG.warn(t)
        targetProgressIndicator.stopWithErrorMessage(
          LangBundle.message("progress.message.failed.to.resolve.0.1", volume.localRoot, t.localizedMessage))
        result.resolveFailure(t)
      }
    }
    return result
  }

  /**
   * Joins with the target platform's separator, because the relative path is used on the target:
   * "src" and "a.js" on a Unix target give "src/a.js".
   */
  private fun joinPath(vararg segments: String): String {
    val fileSeparator = request.targetPlatform.platform.fileSeparator
    return segments.joinTo(StringBuilder(), separator = fileSeparator.toString()).toString()
  }

  /**
   * The temporary target root lets the environment choose where the files are placed on the
   * target.
   */
  private fun createUploadRoot(localRootPath: Path): TargetEnvironment.UploadRoot {
    return TargetEnvironment.UploadRoot(
      localRootPath = localRootPath,
      targetRootPath = TargetEnvironment.TargetPath.Temporary()
    )
  }

  /**
   * The binding is added with no target port; the closure completes the result from the prepared
   * environment once environmentPromise resolves.
   */
  fun localPortBinding(localPort: Int): Promise<ResolvedPortBinding> {
    @Suppress("DEPRECATION") val localPortBinding = TargetEnvironment.LocalPortBinding(localPort, null)
    request.localPortBindings.add(localPortBinding)
    val result = AsyncPromise<ResolvedPortBinding>()
    dependingOnEnvironmentPromise += environmentPromise.then(NodeTargetRunLocalPortBindingClosure(localPortBinding, result))
    return result
  }

  /**
   * The returned value starts from the target port, and the closure resolves its local side after
   * the environment is prepared.
   */
  fun targetPortBinding(targetPort: Int): TargetValue<Int> {
    @Suppress("DEPRECATION") val binding = TargetEnvironment.TargetPortBinding(null, targetPort)
    request.targetPortBindings.add(binding)
    val result = DeferredLocalTargetValue(targetPort)
    dependingOnEnvironmentPromise += environmentPromise.then(NodeTargetRunTargetPortBindingClosure(binding, result))
    return result
  }

  /**
   * The assertion only logs. It flags non-local preparation with pending uploads on the dispatch
   * thread, except in unit tests. The result is set before uploading so that the path
   * continuations can add their Upload entries first.
   */
  private fun provideEnvironment(environment: TargetEnvironment, targetProgressIndicator: TargetProgressIndicator) {
    val application = ApplicationManager.getApplication()
    LOG.assertTrue(
      environment is LocalTargetEnvironment
      || uploads.isEmpty()
      || !application.isDispatchThread
      || application.isUnitTestMode,
      "Preparation of environment shouldn't be performed on EDT."
    )
    environmentPromise.setResult(environment to targetProgressIndicator)
    // Uploads are grouped by volume and each distinct relative path of a group is uploaded, in the
    // sort order.
    uploads.asSequence()
      .sortedWith(NodeTargetRunProvideEnvironmentInlinedSortedByClosure())
      .groupBy({ it.volume }, { it.relativePath })
      .forEach { (volume, relativePaths) ->
        relativePaths.distinct().forEach { volume.upload(it, targetProgressIndicator) }
      }
    for (promise in dependingOnEnvironmentPromise) {
      promise.blockingGet(0) // Propagate errors
    }
  }

  /**
   * A PtyProcess gets a terminal handler and any other process a killable colored handler. Both
   * apply the configurator's message filter, or the identity when there is no configurator.
   */
  fun createProcessHandlerByDefault(
    process: Process,
    commandLine: TargetedCommandLine,
    environment: TargetEnvironment,
  ): KillableProcessHandler {
    return if (process is PtyProcess) {
      createTerminalProcessHandler(process, commandLine, environment)
    }
    else {
      createKillableColoredProcessHandler(process, commandLine, environment)
    }
  }

  private fun createTerminalProcessHandler(
    process: PtyProcess,
    commandLine: TargetedCommandLine,
    environment: TargetEnvironment,
  ): KillableProcessHandler {
    @Suppress("DEPRECATION")
    val messagesFilter = configurator?.createMessagesFilter() ?: UnaryOperator.identity()

    // The process is passed twice, once as the handler's subject and once for the base handler,
    // together with the files the builder marked for deletion on termination.
    return NodeTargetRunCreateTerminalProcessHandlerClosure(
      this,
      messagesFilter,
      process,
      commandLine,
      environment,
      process,
      commandLine.getCommandPresentation(environment),
      commandLine.charset,
      commandLineBuilder.filesToDeleteOnTermination
    )
  }

  private fun createKillableColoredProcessHandler(
    process: Process,
    commandLine: TargetedCommandLine,
    environment: TargetEnvironment,
  ): KillableColoredProcessHandler {
    @Suppress("DEPRECATION")
    val messagesFilter = configurator?.createMessagesFilter() ?: UnaryOperator.identity()
    return NodeTargetRunCreateKillableColoredProcessHandlerClosure(
      this,
      messagesFilter,
      process,
      commandLine,
      environment,
      process,
      commandLine.getCommandPresentation(environment),
      commandLine.charset,
      commandLineBuilder.filesToDeleteOnTermination
    )
  }

  internal fun blockingReaderOptions(): BaseOutputReader.Options {
    return NodeTargetRunBlockingReaderOptionsClosure()
  }

  /**
   * Unlike path, this never registers an upload root; an absolute path outside every registered
   * root throws IllegalStateException at once. Local interpreters and relative paths are returned
   * unchanged. The target path is filled in only after the environment has been prepared.
   */
  fun convertLocalPathToTarget(@SystemDependent localPath: String): Promise<@SystemDependent String> {
    if (interpreter is NodeJsLocalInterpreter) {
      return TargetValue.fixed(localPath).targetValue
    }
    val nioLocalPath = Path.of(FileUtil.toSystemDependentName(localPath))
    if (!nioLocalPath.isAbsolute) {
      return TargetValue.fixed(localPath).targetValue
    }
    val isDir = nioLocalPath.isDirectory()
    val localRootPath = if (isDir) nioLocalPath else nioLocalPath.parent ?: Paths.get(".")
    val localRootUpload = TargetEnvironmentFunctions.getUploadRootForLocalPath(request, localRootPath.toString())
                          ?: throw IllegalStateException("No upload root registered for $localRootPath")
    val (uploadRoot, pathToRoot) = localRootUpload
    val result = DeferredTargetValue(localPath)
    // Not added to dependingOnEnvironmentPromise, so a failure reaches only the returned promise
    // and is not rethrown by startProcessEx.
    environmentPromise.then {
      val (environment) = it
      val volume = environment.uploadVolumes.getValue(uploadRoot)
      try {
        val relativePath = if (isDir) pathToRoot else {
          val fileName = nioLocalPath.fileName.toString()
          if (pathToRoot == ".") fileName else joinPath(pathToRoot, fileName)
        }
        result.resolve(volume.resolveTargetPath(relativePath))
      }
      catch (t: Throwable) {
        LOG.warn(t)
        result.resolveFailure(t)
      }
    }
    return result.targetValue
  }

  /**
   * The first root in request.uploadVolumes whose target root is a string prefix of the path wins.
   * Example: with target root /tmp/x mapped to /home/p, /tmp/x/src/a.js becomes /home/p/src/a.js
   * on a Unix host. On a Unix target, paths without a leading slash are returned unchanged.
   */
  fun convertTargetPathToLocal(@SystemDependent targetPath: String): Promise<@SystemDependent String> {
    if (interpreter is NodeJsLocalInterpreter) {
      return TargetValue.fixed(targetPath).targetValue
    }
    if (request.targetPlatform.platform == Platform.UNIX && !targetPath.startsWith("/")) {
      return TargetValue.fixed(targetPath).targetValue
    }
    val result = AsyncPromise<String>()
    environmentPromise.then {
      val (environment) = it
      for (uploadRoot in request.uploadVolumes) {
        val volume = environment.uploadVolumes.getValue(uploadRoot)
        if (targetPath.startsWith(volume.targetRoot)) {
          // The remainder after the target root is converted to host separators and stripped of
          // leading separators before being joined to the local root.
          val relativePath = FileUtil.toSystemDependentName(targetPath.substring(volume.targetRoot.length))
            .trimStart(File.separatorChar)
          result.setResult(joinPaths(uploadRoot.localRootPath.toString(), relativePath, TargetPlatform.CURRENT.platform))
          return@then
        }
      }
      // Reached when no upload root's target root is a prefix of the path; the promise fails
      // instead of guessing a local path.
      result.setError("Cannot find upload root for target path: $targetPath")
    }
    return result
  }

  /**
   * @param relativePath relative path with respect to the [localRoot]
   */
  private fun joinPaths(@SystemDependent localRoot: String, relativePath: String, targetPlatform: Platform): String {
    // removeSuffix strips one trailing separator so the join does not double it: "/home/p/" with
    // "src/a.js" gives "/home/p/src/a.js".
    val targetFileSeparator = targetPlatform.fileSeparator
    return FileUtil.toSystemDependentName(
      localRoot.removeSuffix(targetFileSeparator.toString()) + targetFileSeparator + relativePath, targetFileSeparator
    )
  }

  /**
   * Pairs a target volume with a path relative to its local root; provideEnvironment groups these
   * by volume.
   */
  internal class Upload(val volume: UploadableVolume, val relativePath: @SystemDependent String)

  /**
   * A null ptyOptions means the process is started without a PTY.
   */
  class Options(
    val ptyOptions: PtyCommandLineOptions?,
    val nodeOptions: List<String>,
    val configureNodeOptionsCliImmediately: Boolean,
    val processReaderOptions: BaseOutputReader.Options?,
  )

  companion object {
    @JvmStatic
    fun shouldEnableRemoteDevelopmentUsingTargetsApi(): Boolean {
      return Registry.`is`("nodejs.remote.development.using.targets.api")
    }

    /**
     * When the remote-development flag is on, every interpreter qualifies except Vagrant and
     * Docker Compose ones. Otherwise only local and WSL interpreters qualify, and only when the
     * run-configuration flag is set.
     */
    @JvmStatic
    fun shouldExecuteRunConfigurationsUsingTargetsApi(interpreter: NodeJsInterpreter): Boolean {
      if (shouldEnableRemoteDevelopmentUsingTargetsApi()) {
        return !NodeJsRemoteInterpreter.isVagrant(interpreter) && !NodeJsRemoteInterpreter.isDockerCompose(interpreter)
      }
      return (interpreter is NodeJsLocalInterpreter || interpreter is WslNodeInterpreter)
             && Registry.`is`("nodejs.execute.run.configurations.using.targets.api")
    }

    /**
     * Java-facing overload that always configures node options immediately in the constructor.
     */
    @JvmStatic
    @JvmOverloads
    fun createOptions(
      usePtyWithTerminalConsole: ThreeState,
      nodeOptions: List<String>,
      processReaderOptions: BaseOutputReader.Options? = null,
    ): Options {
      return createOptions(
        usePtyWithTerminalConsole,
        nodeOptions,
        configureNodeOptionsCliImmediately = true,
        processReaderOptions
      )
    }

    @JvmStatic
    fun createOptionsForTestConsole(nodeOptions: List<String>, configureNodeOptionsCliImmediately: Boolean): Options {
      // PTY is used for test consoles only off Windows, and only when the registry flag, which
      // defaults to false, is enabled.
      val usePty = !SystemInfo.isWindows && Registry.`is`("nodejs.test.run.configurations.use.terminal.console", false)
      return createOptions(ThreeState.fromBoolean(usePty), nodeOptions, configureNodeOptionsCliImmediately, null)
    }

    @JvmStatic
    fun createOptions(
      usePtyWithTerminalConsole: ThreeState,
      nodeOptions: List<String>,
      configureNodeOptionsCliImmediately: Boolean,
      processReaderOptions: BaseOutputReader.Options? = null,
    ): Options {
      // YES always selects a PTY, UNSURE defers to a registry flag that defaults to true, and NO
      // never uses one. The PTY is non-console, uses no Cygwin launch and starts 120 columns wide.
      return if (usePtyWithTerminalConsole == ThreeState.YES
                 || usePtyWithTerminalConsole == ThreeState.UNSURE
                 && Registry.`is`("nodejs.console.use.terminal", true)) {
        Options(
          ptyOptions = PtyCommandLineOptions.DEFAULT.builder()
            .consoleMode(false)
            .useCygwinLaunch(false)
            .initialColumns(120)
            .build(),
          nodeOptions = nodeOptions,
          configureNodeOptionsCliImmediately = configureNodeOptionsCliImmediately,
          processReaderOptions = processReaderOptions
        )
      }
      else {
        Options(
          ptyOptions = null,
          nodeOptions = nodeOptions,
          configureNodeOptionsCliImmediately = configureNodeOptionsCliImmediately,
          processReaderOptions = processReaderOptions
        )
      }
    }

    /**
     * Added only when no PTY is used. These variables make common Node tools emit colors even
     * though output is not a terminal.
     */
    private fun nonTtyColorEnvironmentVariables(): Map<String, String> {
      return mapOf(
        "DEBUG_COLORS" to "true",
        "COLORTERM" to "true",
        "FORCE_COLOR" to "true",
        "npm_config_color" to "always",
        "MOCHA_COLORS" to "1"
      )
    }

    private val LOG = Logger.getInstance(NodeTargetRun::class.java)
  }
}
