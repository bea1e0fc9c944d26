/*
 * Builds and starts one gulp process for a run. execute creates the command line, wraps it in a
 * process handler, attaches a new console and starts notification, returning both as the run
 * result. createCommandLine resolves the interpreter and the gulp bin file first, and throws
 * before any process starts if either is missing.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.gulp.GulpUtil;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A run of gulp: {@code node [node options] <gulp bin file> --color --gulpfile <gulpfile> [tasks] [arguments]} in the
 * gulpfile's folder.
 */
public class GulpRunProfileState implements RunProfileState {
  private final ExecutionEnvironment myEnvironment;
  private final GulpRunSettings mySettings;
  private final NodePackage myGulpPackage;

  public GulpRunProfileState(@NotNull ExecutionEnvironment environment,
                             @NotNull GulpRunSettings settings,
                             @NotNull NodePackage gulpPackage) {
    myEnvironment = environment;
    mySettings = settings;
    myGulpPackage = gulpPackage;
  }

  @Override
  public @NotNull ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
    ProcessHandler processHandler = new OSProcessHandler(createCommandLine(myEnvironment.getProject()));
    ConsoleViewImpl console = new ConsoleViewImpl();
    // The console is attached before startNotify so it listens from the process's first output.
    console.attachToProcess(processHandler);
    processHandler.startNotify();
    return new DefaultExecutionResult(console, processHandler);
  }

  @NotNull GeneralCommandLine createCommandLine(@NotNull Project project) throws ExecutionException {
    NodeJsInterpreter interpreter = mySettings.getInterpreterRef().resolve(project);
    if (interpreter == null) {
      throw new ExecutionException(JavaScriptBundle.message("buildTools.gulp.no_interpreter.error"));
    }
    // The bin file is looked up as bin/gulp.js, with the platform's separator, inside the package
    // named gulp.
    File binFile = myGulpPackage.findBinFile(GulpUtil.PACKAGE_NAME, "bin" + File.separator + "gulp.js");
    if (binFile == null) {
      throw new ExecutionException(JavaScriptBundle.message("buildTools.gulp.no_bin_file.error", myGulpPackage.getSystemDependentPath()));
    }
    File gulpfile = new File(mySettings.getGulpfilePath());
    GeneralCommandLine commandLine = new GeneralCommandLine();
    // getAbsoluteFile gives a bare name such as gulpfile.js a parent folder; its relative form
    // would have none.
    commandLine.withWorkDirectory(gulpfile.getAbsoluteFile().getParentFile());
    NodeCommandLineUtil.configureUsefulEnvironment(commandLine);
    // Order matters: node options go before the bin file so Node takes them, and tasks and gulp
    // arguments go after it so gulp gets them. With options "--inspect", tasks [build] and
    // arguments "--silent", the parameters are --inspect, the bin path, --color, --gulpfile, the
    // gulpfile path, build, --silent.
    commandLine.addParameters(splitBySpaces(mySettings.getNodeOptions()));
    commandLine.addParameter(binFile.getAbsolutePath());
    commandLine.addParameters(List.of("--color", "--gulpfile", gulpfile.getAbsolutePath()));
    commandLine.addParameters(mySettings.getTasks());
    commandLine.addParameters(splitBySpaces(mySettings.getArguments()));
    // The interpreter's configurator is applied last, to the finished parameter list.
    NodeCommandLineConfigurator.find(interpreter).configure(commandLine);
    return commandLine;
  }

  private static @NotNull List<String> splitBySpaces(@NotNull String text) {
    String trimmed = text.trim();
    // Same splitting as the editor's: blank text gives no parameters, not one empty one.
    return trimmed.isEmpty() ? List.of() : List.of(trimmed.split("\\s+"));
  }
}
