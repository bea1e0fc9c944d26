/*
 * Runs Jest as a Node process and fills a test console from what it writes. execute creates a
 * temporary results file, decides whether coverage is gathered, builds the command with
 * createCommandLine, attaches the console and registers a termination listener before starting the
 * process. All result handling happens in that listener once the process has ended: the JSON goes
 * through JestJsonResultsConverter, coverage is reported, and the results file is deleted.
 * myCoverageDir is the state these steps share, so it must be set before createCommandLine runs.
 */
package com.intellij.javascript.jest;

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageExecutor;
import com.intellij.coverage.CoverageSuite;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.javascript.jest.coverage.JestCoverageEngine;
import com.intellij.javascript.jest.scope.JestScopeKind;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A run of Jest: {@code node [node options] <jest bin> [package's options] [--config file] [jest options] --json
 * --outputFile <results> [--coverage ...] [-u] [scope]} in the working folder. When the process ends, the results file fills the
 * console's test tree, and under the coverage executor the lcov.info Jest wrote goes to the Jest coverage engine.
 */
public class JestRunProfileState implements RunProfileState {
  private static final Logger LOG = Logger.getInstance(JestRunProfileState.class);

  private final JestRunConfiguration myConfiguration;
  private final ExecutionEnvironment myEnvironment;
  private final NodePackage myJestPackage;
  /** Where a run under the coverage executor has Jest write its lcov.info; null for other runs. */
  private File myCoverageDir;

  public JestRunProfileState(@NotNull JestRunConfiguration configuration,
                             @NotNull ExecutionEnvironment environment,
                             @NotNull NodePackage jestPackage) {
    myConfiguration = configuration;
    myEnvironment = environment;
    myJestPackage = jestPackage;
  }

  @Override
  public @NotNull ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
    Path resultsFile;
    try {
      // Created empty before launch; if nothing is written into it, the listener finds it blank
      // and skips conversion.
      resultsFile = Files.createTempFile("jest-results", ".json");
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
    // Must come before createCommandLine, which adds coverage options only when this field is set;
    // a working folder of /proj gives /proj/coverage.
    if (executor instanceof CoverageExecutor) {
      myCoverageDir = new File(myConfiguration.getRunSettings().getWorkingDirSystemDependentPath(), "coverage");
    }
    ProcessHandler processHandler;
    try {
      // Building the command here means a missing interpreter or bin file fails with an
      // ExecutionException before any console exists.
      processHandler = new OSProcessHandler(createCommandLine(resultsFile.toFile()));
    }
    catch (ExecutionException e) {
      // No listener exists yet to remove it, so the temporary file is deleted here before the
      // exception is rethrown.
      resultsFile.toFile().delete();
      throw e;
    }
    JestConsoleProperties properties = myConfiguration.createTestConsoleProperties(executor, false);
    // Attached before startNotify, so the console receives the process output from the start.
    SMTRunnerConsoleView console = SMTestRunnerConnectionUtil.createAndAttachConsole(JestConsoleProperties.FRAMEWORK_NAME,
                                                                                    processHandler, properties);
    // Captured now, so the listener shortens file paths against the folder this launch used, not
    // against settings edited later.
    String workingDir = myConfiguration.getRunSettings().getWorkingDirSystemDependentPath();
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        try {
          String json = Files.readString(resultsFile, StandardCharsets.UTF_8);
          // Jest writes nothing when it fails before running a test (a bad option, a broken config)
          if (!json.isBlank()) {
            JestJsonResultsConverter.convert(json, console.getTestsRootNode(), workingDir);
          }
        }
        catch (IOException | RuntimeException e) {
          LOG.warn("Cannot read Jest results " + resultsFile, e);
        }
        finally {
          // In finally, so coverage is still reported when the results could not be read;
          // coverageGathered returns at once when there is no lcov.info.
          if (myCoverageDir != null) coverageGathered(new File(myCoverageDir, "lcov.info"));
          try {
            // deleteIfExists accepts a file that is already gone, and a failed delete is ignored
            // so it cannot hide the run's outcome.
            Files.deleteIfExists(resultsFile);
          }
          catch (IOException ignored) {
          }
        }
      }
    });
    // Started only after the listener is added, so processTerminated cannot be missed.
    processHandler.startNotify();
    return new DefaultExecutionResult(console, processHandler);
  }

  /**
   * Not static: it reads myCoverageDir, so calling it before execute has set that field leaves out
   * the coverage options.
   */
  @NotNull GeneralCommandLine createCommandLine(@NotNull File resultsFile) throws ExecutionException {
    JestRunSettings settings = myConfiguration.getRunSettings();
    // The interpreter is resolved against the environment's project; a reference that resolves to
    // nothing stops the run with a bundled message.
    NodeJsInterpreter interpreter = settings.getInterpreterRef().resolve(myEnvironment.getProject());
    if (interpreter == null) {
      throw new ExecutionException(JavaScriptBundle.message("jest.no_interpreter.error"));
    }
    JestPkgInfo pkgInfo = JestUtil.getPkgInfo(myJestPackage);
    File binFile = myJestPackage.findBinFile(pkgInfo.getPackageName(), pkgInfo.getBinFilePath());
    // A Jest package without its bin script stops the run, with an error naming the package's
    // path.
    if (binFile == null) {
      throw new ExecutionException(JavaScriptBundle.message("jest.no_bin_file.error", myJestPackage.getSystemDependentPath()));
    }
    String workingDir = settings.getWorkingDirSystemDependentPath();
    GeneralCommandLine commandLine = new GeneralCommandLine();
    commandLine.withWorkDirectory(new File(workingDir));
    NodeCommandLineUtil.configureUsefulEnvironment(commandLine);
    // Node options go before the script path, so Node rather than Jest receives them.
    commandLine.addParameters(splitBySpaces(settings.getNodeOptions()));
    commandLine.addParameter(binFile.getAbsolutePath());
    // Options derived by the package info come right after the script, before the config file and
    // the user's Jest options.
    commandLine.addParameters(pkgInfo.getInitialTestRunnerCliOptions(settings));
    // A blank or all-space config path adds no --config; any other path goes through
    // JestUtil.resolve with the working folder.
    if (!StringUtil.isEmptyOrSpaces(settings.getConfigFileSystemDependentPath())) {
      commandLine.addParameters(List.of("--config", JestUtil.resolve(workingDir, settings.getConfigFileSystemDependentPath()).getPath()));
    }
    commandLine.addParameters(splitBySpaces(settings.getJestOptions()));
    // Added on every run, because the results file is the only source for the test tree.
    commandLine.addParameters(List.of("--json", "--outputFile=" + resultsFile.getAbsolutePath()));
    if (myCoverageDir != null) {
      // Only the lcov reporter is requested, writing into myCoverageDir, where coverageGathered
      // later looks for lcov.info.
      commandLine.addParameters(List.of("--coverage", "--coverageReporters=lcov", "--coverageDirectory=" + myCoverageDir.getPath()));
    }
    if (myConfiguration.isOptionUpdateSnapshot()) {
      commandLine.addParameter("-u");
    }
    JestScopeKind scope = settings.getScopeKind();
    // SUITE ends the pattern with a space, so a suite named math matches tests under it but not a
    // suite called mathematics; TEST ends it with $. Test names math and adds 1+1 under TEST give
    // -t ^math adds 1\+1$.
    if (scope == JestScopeKind.SUITE || scope == JestScopeKind.TEST) {
      // Jest matches -t against a test's full name: its suites' names and its own, joined by spaces
      String fullName = escapeRegExp(String.join(" ", settings.getTestNames()));
      commandLine.addParameters(List.of("-t", "^" + fullName + (scope == JestScopeKind.SUITE ? " " : "$")));
    }
    // Every scope other than ALL limits the run to the one test file, so SUITE and TEST get both
    // -t and --runTestsByPath.
    if (scope != JestScopeKind.ALL) {
      commandLine.addParameters(List.of("--runTestsByPath",
                                        JestUtil.resolve(workingDir, settings.getTestFileSystemDependentPath()).getPath()));
    }
    // Applied last, once every parameter is already in place.
    NodeCommandLineConfigurator.find(interpreter).configure(commandLine);
    return commandLine;
  }

  /** Hands the lcov.info the run wrote to the registered Jest coverage engine, whose suite becomes the one shown. */
  private void coverageGathered(@NotNull File lcovFile) {
    // The engine is found among the registered coverage engines by its class; with no such engine,
    // or no lcov.info file, nothing is reported.
    JestCoverageEngine engine = CoverageEngine.EP_NAME.findExtension(JestCoverageEngine.class);
    if (engine == null || !lcovFile.isFile()) return;
    CoverageEnabledConfiguration config = engine.createCoverageEnabledConfiguration(myConfiguration);
    // The suite takes the run configuration's name and reads the file path lazily through
    // lcovFile::getPath.
    CoverageSuite suite = engine.createCoverageSuite(config.getCoverageRunner(), myConfiguration.getName(), lcovFile::getPath, config);
    CoverageDataManager.getInstance(myConfiguration.getProject()).coverageGathered(suite);
  }

  /** The text as a JavaScript regular expression that matches it literally. */
  static @NotNull String escapeRegExp(@NotNull String text) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Each character of this set gets one backslash in front and all others pass through, so
      // a.b(c) becomes a\.b\(c\); spaces are left alone, which keeps the joined names intact.
      if ("\\^$.*+?()[]{}|/".indexOf(c) >= 0) result.append('\\');
      result.append(c);
    }
    return result.toString();
  }

  private static @NotNull List<String> splitBySpaces(@NotNull String text) {
    String trimmed = text.trim();
    // Empty or all-space text gives no arguments instead of one empty argument; quotes are not
    // honoured, so "a b" splits into two arguments.
    return trimmed.isEmpty() ? List.of() : List.of(trimmed.split("\\s+"));
  }
}
