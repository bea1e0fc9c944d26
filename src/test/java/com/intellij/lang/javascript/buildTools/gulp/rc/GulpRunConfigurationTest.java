/*
 * Tests a gulp run configuration against a real temporary project directory. A small project
 * object reports that directory as its base path and supplies only the gulp service. A new
 * configuration finds the gulpfile there, takes tasks, interpreter and node options, and builds a
 * command line that runs gulp's script on the interpreter. Another test round-trips settings
 * through XML and checks that a missing gulpfile fails validation. Disabled on Windows because the
 * interpreter is a shell script marked executable.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.lang.javascript.buildTools.gulp.GulpService;
import com.intellij.openapi.project.Project;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

@DisabledOnOs(OS.WINDOWS)
class GulpRunConfigurationTest {
  private static Project project(Path dir) {
    return new Project() {
      // One GulpService per project, handed back on every request for that class.
      private final GulpService myGulp = new GulpService(this);

      @Override
      public String getBasePath() {
        return dir.toString();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Any other service class gets null.
        return serviceClass == GulpService.class ? serviceClass.cast(myGulp) : null;
      }
    };
  }

  @Test
  void newConfigurationFindsTheGulpfileAndRunsGulpOnTheInterpreter(@TempDir Path dir) throws Exception {
    // The gulpfile has the babel name, and the new configuration still picks it up as the gulpfile
    // path.
    Path gulpfile = Files.writeString(dir.resolve("gulpfile.babel.js"), "");
    Files.writeString(dir.resolve("package.json"), "{\"devDependencies\":{\"gulp\":\"^4.0.0\"}}");
    // An installed gulp package with a bin/gulp.js script, which the command line later runs.
    Path gulp = Files.createDirectories(dir.resolve("node_modules/gulp/bin"));
    Files.writeString(gulp.resolve("../package.json"), "{\"name\":\"gulp\",\"version\":\"4.0.2\"}");
    Files.writeString(gulp.resolve("gulp.js"), "");
    // The interpreter is a shell script that prints its arguments, so running it ends with exit
    // code 0.
    Path node = Files.writeString(dir.resolve("node"), "#!/bin/sh\necho \"$@\"\n");
    assertTrue(node.toFile().setExecutable(true));
    Project project = project(dir);

    GulpRunConfiguration configuration =
      (GulpRunConfiguration)GulpConfigurationType.getFactory().createTemplateConfiguration(project);
    // This hook fills in the gulpfile path from the project's base directory.
    configuration.onNewConfigurationCreated();
    assertEquals(gulpfile.toString(), configuration.getRunSettings().getGulpfilePath());
    configuration.setRunSettings(GulpRunSettings.builder(configuration.getRunSettings())
                                   .setTasks(List.of("build", "lint"))
                                   .setInterpreterRef(NodeJsInterpreterRef.create(node.toString()))
                                   .setNodeOptions("--max-old-space-size=512")
                                   .build());
    configuration.checkConfiguration();

    GulpRunProfileState state = (GulpRunProfileState)configuration.getState(null, new ExecutionEnvironment(project));
    // Command order traced: interpreter, node options, gulp's script, --color, --gulpfile with its
    // path, then the tasks in the given order.
    assertEquals(List.of(node.toString(), "--max-old-space-size=512", gulp.resolve("gulp.js").toString(), "--color", "--gulpfile",
                         gulpfile.toString(), "build", "lint"),
                 state.createCommandLine(project).getCommand());
    // Actually runs the script and waits up to 10 seconds for it to end.
    DefaultExecutionResult result = (DefaultExecutionResult)state.execute(null, null);
    assertTrue(result.getProcessHandler().waitFor(10_000));
    assertEquals(0, result.getProcessHandler().getExitCode());
  }

  @Test
  void settingsSurviveXmlAndAMissingGulpfileIsAnError(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    GulpRunConfiguration configuration = new GulpRunConfiguration(project, GulpConfigurationType.getFactory(), "gulp");
    Element element = new Element("configuration");
    configuration.writeExternal(element);
    // Default settings write nothing into the element.
    assertTrue(element.getChildren().isEmpty());

    configuration.setRunSettings(new GulpRunSettings.Builder().setGulpfilePath(dir.resolve("gulpfile.js").toString())
                                   .setTasks(List.of("default")).setArguments("--silent").build());
    configuration.writeExternal(element);
    GulpRunConfiguration read = new GulpRunConfiguration(project, GulpConfigurationType.getFactory(), "gulp");
    read.readExternal(element);
    assertEquals(List.of("default"), read.getRunSettings().getTasks());
    assertEquals("--silent", read.getRunSettings().getArguments());
    // No interpreter was set before writing, so the read settings hold the project's interpreter
    // reference.
    assertTrue(read.getRunSettings().getInterpreterRef().isProjectRef());

    read.setRunSettings(GulpRunSettings.builder(read.getRunSettings()).setInterpreterRef(NodeJsInterpreterRef.create("/bin/sh")).build());
    // gulpfile.js was never written into the temporary directory, so the check reports it missing.
    RuntimeConfigurationError error = assertThrows(RuntimeConfigurationError.class, read::checkConfiguration);
    assertTrue(error.getMessage().contains("gulpfile.js is not found"));
  }
}
