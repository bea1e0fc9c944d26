/*
 * Runs a real Jest install through the plugin's run configuration against a tiny generated
 * project, then checks the test tree and the lcov coverage report. The test is skipped unless a
 * Jest package folder with a package.json and an executable node on PATH are both found. It writes
 * a package.json, src/sum.js and a test file with one passing and one failing test, runs only the
 * passing one by name with coverage on, waits for the process, then reads the console's tree and
 * the lcov file.
 */
package com.intellij.javascript.jest;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.javascript.jest.coverage.JestCoverageRunner;
import com.intellij.javascript.jest.scope.JestScopeKind;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.openapi.project.Project;
import com.intellij.rt.coverage.data.ProjectData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** Runs the real Jest that .ci/run installs; JEST_PACKAGE_DIR (or the system property "jest.package") names its folder. */
class RealJestRunTest {
  @Test
  void realJestRunsOneTestByNameAndWritesCoverage(@TempDir Path dir) throws Exception {
    // The system property wins; the environment variable is only the default used when the
    // property is unset.
    String jestPackage = System.getProperty("jest.package", System.getenv("JEST_PACKAGE_DIR"));
    assumeTrue(jestPackage != null && new File(jestPackage, "package.json").isFile(), "no Jest installed");
    File node = null;
    // The first PATH entry holding an executable file named node wins, so PATH order decides which
    // Node.js runs.
    for (String path : System.getenv("PATH").split(File.pathSeparator)) {
      if (new File(path, "node").canExecute()) {
        node = new File(path, "node");
        break;
      }
    }
    assumeTrue(node != null, "no Node.js");
    Files.writeString(dir.resolve("package.json"), "{\"name\":\"p\",\"devDependencies\":{\"jest\":\"^29.0.0\"}}");
    Files.writeString(Files.createDirectories(dir.resolve("src")).resolve("sum.js"),
                      "function sum(a, b) {\n  return a + b;\n}\nmodule.exports = sum;\n");
    // The test 'a.b' would fail if it ran, since 1 + 1 is not 3, so seeing it ignored rather than
    // failed shows the name filter kept it out.
    Path testFile = Files.writeString(dir.resolve("sum.test.js"), """
      const sum = require('./src/sum');
      describe('sum', () => {
        test('adds 1 + 2', () => { expect(sum(1, 2)).toBe(3); });
        test('a.b', () => { expect(sum(1, 1)).toBe(3); });
      });
      """);
    // Only getBasePath is overridden, pointing the project at the temp folder.
    Project project = new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }
    };
    JestRunConfiguration configuration = new JestRunConfiguration(project, JestConfigurationType.getFactory(), "jest");
    // The test names run from the describe block down to the test, "sum" then "adds 1 + 2", which
    // selects exactly one test.
    configuration.setRunSettings(JestRunSettings.builder().setInterpreterRef(NodeJsInterpreterRef.create(node.getPath()))
                                   .setJestPackage(new NodePackage(jestPackage)).setWorkingDir(dir.toString())
                                   .setJestOptions("--ci --coverage").setScopeKind(JestScopeKind.TEST)
                                   .setTestFilePath(testFile.toString()).setTestNames(List.of("sum", "adds 1 + 2")).build());
    configuration.checkConfiguration();

    Executor executor = new Executor() {};
    // The executor is an empty anonymous one, and null is passed as the program runner.
    DefaultExecutionResult result = (DefaultExecutionResult)configuration.getState(executor, new ExecutionEnvironment(project))
      .execute(executor, null);
    // waitFor returns false if the process hasn't ended within 120 seconds, which fails the test
    // instead of hanging it.
    assertTrue(result.getProcessHandler().waitFor(120_000));
    // Under the root, the first child is the test file's node and its first child is the describe
    // block "sum".
    SMTestProxy suite = ((SMTRunnerConsoleView)result.getExecutionConsole()).getTestsRootNode().getChildren().get(0).getChildren().get(0);
    assertEquals("sum", suite.getName());
    assertTrue(suite.getChildren().get(0).isPassed());
    // -t left the other test out
    assertTrue(suite.getChildren().get(1).isIgnored());
    // Jest's lcov names the file relative to its root folder
    ProjectData coverage = new JestCoverageRunner().loadCoverageData(dir.resolve("coverage/lcov.info").toFile(), null);
    assertEquals(1, coverage.getClassData(dir.resolve("src/sum.js").toString()).getLineData(2).getHits());
  }
}
