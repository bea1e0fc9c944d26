package com.intellij.javascript.nodejs.execution

import com.intellij.execution.process.KillableColoredProcessHandler
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.target.ResolvedPortBinding
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.execution.target.value.DeferredLocalTargetValue
import com.intellij.openapi.util.Key
import com.intellij.util.io.BaseDataReader
import com.intellij.util.io.BaseOutputReader
import java.io.File
import java.nio.charset.Charset
import java.util.function.Function
import java.util.function.UnaryOperator
import org.jetbrains.concurrency.AsyncPromise

/** Once the environment is there, tells the port the target reaches the local port through. */
class NodeTargetRunLocalPortBindingClosure(
  private val binding: TargetEnvironment.LocalPortBinding,
  private val result: AsyncPromise<ResolvedPortBinding>,
) : Function<Pair<TargetEnvironment, TargetProgressIndicator>, Unit> {
  override fun apply(t: Pair<TargetEnvironment, TargetProgressIndicator>) {
    // getValue throws if the environment has no entry for this binding; the promise is then not
    // completed.
    result.setResult(t.first.localPortBindings.getValue(binding))
  }
}

/** Once the environment is there, tells the local port the target port is reached through. */
class NodeTargetRunTargetPortBindingClosure(
  private val binding: TargetEnvironment.TargetPortBinding,
  private val result: DeferredLocalTargetValue<Int>,
) : Function<Pair<TargetEnvironment, TargetProgressIndicator>, Unit> {
  override fun apply(t: Pair<TargetEnvironment, TargetProgressIndicator>) {
    // The local end of the forward is what code on this machine connects to.
    result.resolve(t.first.targetPortBindings.getValue(binding).localEndpoint.port)
  }
}

/** Shortest relative path first: an upload of a whole root (".") comes before the uploads of files in it. */
internal class NodeTargetRunProvideEnvironmentInlinedSortedByClosure : Comparator<NodeTargetRun.Upload> {
  /**
   * Only lengths are compared, so "." (1) sorts before "src/a.js" (8). Equal lengths compare as 0
   * and keep their order in a stable sort.
   */
  override fun compare(a: NodeTargetRun.Upload, b: NodeTargetRun.Upload): Int = compareValues(a.relativePath.length, b.relativePath.length)
}

/** Reader options that wait for output instead of polling it. */
class NodeTargetRunBlockingReaderOptionsClosure : BaseOutputReader.Options() {
  /**
   * The reader thread blocks in read instead of sleeping between checks for output.
   */
  override fun policy(): BaseDataReader.SleepingPolicy = BaseDataReader.SleepingPolicy.BLOCKING
}

/** The handler of a process in a terminal; its output goes through the debugger's filter. */
class NodeTargetRunCreateTerminalProcessHandlerClosure(
  private val run: NodeTargetRun,
  private val messagesFilter: UnaryOperator<String>,
  @Suppress("unused") private val ptyProcess: Process,
  @Suppress("unused") private val commandLine: TargetedCommandLine,
  @Suppress("unused") private val environment: TargetEnvironment,
  process: Process,
  commandLinePresentation: String,
  charset: Charset,
  filesToDelete: Set<File>,
) : KillableProcessHandler(process, commandLinePresentation, charset, filesToDelete) {
  /**
   * The run's own reader options win. Otherwise the reader blocks rather than polls.
   */
  override fun readerOptions(): BaseOutputReader.Options = run.options.processReaderOptions ?: run.blockingReaderOptions()

  override fun notifyTextAvailable(text: String, outputType: Key<*>) {
    // Text is filtered before any listener gets it, so the console sees only what the filter
    // returns.
    super.notifyTextAvailable(messagesFilter.apply(text), outputType)
  }
}

/** The handler of a process without a terminal; its output goes through the debugger's filter. */
class NodeTargetRunCreateKillableColoredProcessHandlerClosure(
  private val run: NodeTargetRun,
  private val messagesFilter: UnaryOperator<String>,
  @Suppress("unused") private val plainProcess: Process,
  @Suppress("unused") private val commandLine: TargetedCommandLine,
  @Suppress("unused") private val environment: TargetEnvironment,
  process: Process,
  commandLinePresentation: String,
  charset: Charset,
  filesToDelete: Set<File>,
) : KillableColoredProcessHandler(process, commandLinePresentation, charset, filesToDelete) {
  /**
   * Without options from the run, this falls back to the colored handler's own options, not the
   * blocking ones.
   */
  override fun readerOptions(): BaseOutputReader.Options = run.options.processReaderOptions ?: super.readerOptions()

  override fun notifyTextAvailable(text: String, outputType: Key<*>) {
    super.notifyTextAvailable(messagesFilter.apply(text), outputType)
  }
}
