/*
 * Exercises the Jest run configuration end to end on Unix. The tests fill in settings, build the
 * command line, run a node shell script, and turn Jest's JSON results into the test tree. They
 * also navigate from tree URLs to source, hand lcov coverage to the Jest engine, and round-trip
 * settings through XML. Finally they check which configuration is preferred, based on how a file
 * imports Jest globals. The project object reports only a base path, and most tests place
 * package.json and node_modules/jest under a temporary directory so that Jest is found as a direct
 * dependency.
 */
package com.intellij.javascript.jest;

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageExecutor;
import com.intellij.coverage.CoverageSuite;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.javascript.jest.coverage.JestCoverageEngine;
import com.intellij.javascript.jest.scope.JestScopeKind;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.testFramework.navigation.JSTestLocationProvider;
import com.intellij.javascript.testFramework.util.EscapeUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The node used here is a /bin/sh script marked executable, which Windows cannot run.
 */
@DisabledOnOs(OS.WINDOWS)
class JestRunConfigurationTest {
  private static Project project(Path dir) {
    return new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }
    };
  }

  /** A project with jest installed as a dev dependency, and a "node" that writes the given results where Jest would. */
  private static Path node(Path dir, String results) throws Exception {
    // Declares jest as a dev dependency, and gives node_modules/jest its own package.json whose
    // bin entry points at bin/jest.js; the empty jest.js only has to exist.
    Files.writeString(dir.resolve("package.json"), "{\"devDependencies\":{\"jest\":\"^29.0.0\"}}");
    Path bin = Files.createDirectories(dir.resolve("node_modules/jest/bin"));
    Files.writeString(bin.resolve("../package.json"), "{\"name\":\"jest\",\"version\":\"29.7.0\",\"bin\":{\"jest\":\"./bin/jest.js\"}}");
    Files.writeString(bin.resolve("jest.js"), "");
    Files.writeString(dir.resolve("results.json"), results);
    Path node = Files.writeString(dir.resolve("node"), """
      #!/bin/sh
      for a in "$@"; do case "$a" in --outputFile=*) cp "$(dirname "$0")/results.json" "${a#--outputFile=}";;
        --coverageDirectory=*) mkdir -p "${a#*=}"; printf 'SF:src/sum.js\\nDA:2,1\\nend_of_record\\n' > "${a#*=}/lcov.info";; esac; done
      echo "$@"
      """);
    // setExecutable returns false when the mode cannot be changed, so the test stops here rather
    // than failing later at launch.
    assertTrue(node.toFile().setExecutable(true));
    return node;
  }

  @Test
  void runsOneTestOfAFileAndFillsTheTestTreeFromJestsResults(@TempDir Path dir) throws Exception {
    Path testFile = Files.writeString(dir.resolve("sum.test.js"), "");
    String file = testFile.toString();
    Path node = node(dir, """
      {"success":false,"testResults":[{"name":"%s","status":"failed","assertionResults":[
        {"ancestorTitles":["sum"],"title":"adds 1 + 2","status":"passed","duration":3,"failureMessages":[]},
        {"ancestorTitles":["sum"],"title":"a.b","status":"failed","duration":1,
         "failureMessages":["Error: expect(received).toBe(expected)\\n    at sum.test.js:4:5"]},
        {"ancestorTitles":[],"title":"later","status":"todo","duration":null,"failureMessages":[]}]}]}
      """.formatted(file));
    Project project = project(dir);

    JestRunConfiguration configuration = (JestRunConfiguration)JestConfigurationType.getFactory().createTemplateConfiguration(project);
    // Fills in defaults: the working directory becomes the project base path, and the Jest package
    // is taken from node_modules.
    configuration.onNewConfigurationCreated();
    assertEquals(dir.toString(), configuration.getRunSettings().getWorkingDirSystemDependentPath());
    assertEquals(dir.resolve("node_modules/jest").toString(), configuration.getJestPackage().getSystemDependentPath());
    // With scope TEST and the names sum and "adds 1 + 2", the suggested name joins the names with
    // a dot, and the action name is only the last name.
    configuration.setRunSettings(configuration.getRunSettings().toBuilder()
                                   .setInterpreterRef(NodeJsInterpreterRef.create(node.toString()))
                                   .setNodeOptions("--inspect=9230")
                                   .setJestOptions("--ci")
                                   .setScopeKind(JestScopeKind.TEST)
                                   .setTestFilePath("sum.test.js")
                                   .setTestNames(List.of("sum", "adds 1 + 2"))
                                   .build());
    configuration.checkConfiguration();
    assertEquals("sum.adds 1 + 2", configuration.suggestedName());
    assertEquals("adds 1 + 2", configuration.getActionName());
    // The node option --inspect=9230 counts as a configured debug address.
    assertTrue(configuration.hasConfiguredDebugAddress());

    Executor executor = new Executor() {};
    JestRunProfileState state = (JestRunProfileState)configuration.getState(executor, new ExecutionEnvironment(project));
    List<String> command = state.createCommandLine(dir.resolve("out.json").toFile()).getCommand();
    // The order is node, node options, jest.js, Jest options, then --json and --outputFile, then
    // -t and --runTestsByPath with the absolute file. The -t pattern joins the names with a space,
    // escapes + as \+, and is anchored with ^ and $ so that it matches one test.
    assertEquals(List.of(node.toString(), "--inspect=9230", dir.resolve("node_modules/jest/bin/jest.js").toString(), "--ci", "--json",
                         "--outputFile=" + dir.resolve("out.json"), "-t", "^sum adds 1 \\+ 2$", "--runTestsByPath", file), command);

    DefaultExecutionResult result = (DefaultExecutionResult)state.execute(executor, null);
    // waitFor returns false once ten seconds pass, which fails the test instead of letting it
    // hang.
    assertTrue(result.getProcessHandler().waitFor(10_000));
    SMTRunnerConsoleView console = (SMTRunnerConsoleView)result.getExecutionConsole();
    assertInstanceOf(JSTestLocationProvider.class, console.getProperties().getTestLocator());

    SMTestProxy fileSuite = console.getTestsRootNode().getChildren().get(0);
    assertEquals("sum.test.js", fileSuite.getName());
    assertEquals("file://" + file, fileSuite.getLocationUrl());
    // the file node navigates to the test file
    Location location = console.getProperties().getTestLocator().getLocation("file", file, project, GlobalSearchScope.projectScope(project)).get(0);
    assertEquals(file, ((PsiFile)location.getPsiElement()).getVirtualFile().getPath());
    SMTestProxy suite = fileSuite.getChildren().get(0);
    assertEquals(List.of("adds 1 + 2", "a.b"), suite.getChildren().stream().map(SMTestProxy::getName).toList());
    SMTestProxy passed = suite.getChildren().get(0);
    assertTrue(passed.isPassed());
    assertEquals(3L, passed.getDuration());
    SMTestProxy failed = suite.getChildren().get(1);
    // The failure message is split at its newline: the first line becomes the error message and
    // the rest becomes the stack trace.
    assertEquals("Error: expect(received).toBe(expected)", failed.getErrorMessage());
    assertEquals("    at sum.test.js:4:5", failed.getStacktrace());
    // the locator splits the URL back into the file and the names, a dot inside a name kept
    assertEquals(List.of(file, "sum", "a.b"), EscapeUtils.split(failed.getLocationUrl().substring("test://".length()), '.'));
    assertTrue(suite.isDefect());
    assertTrue(fileSuite.getChildren().get(1).isIgnored());
  }

  @Test
  void testsWrittenWithSkipOrOnlyAreFoundFromTheTestTree(@TempDir Path dir) throws Exception {
    // The file mixes describe.skip, test.skip and it.only, and each lookup below must land on the
    // string literal that holds the test name.
    Path file = Files.writeString(dir.resolve("a.test.js"), "describe.skip('A', () => {\n  test.skip('later', f);\n  it.only('now', f);\n});\n");
    Project project = project(dir);
    SMTestLocator locator = new JestRunConfiguration(project, JestConfigurationType.getFactory(), "jest")
      .createTestConsoleProperties(new Executor() {}).getTestLocator();
    // the URL as the test tree writes it from Jest's results
    for (String name : List.of("later", "now")) {
      // Even with an empty search scope, each lookup finds its test in the file named by the URL.
      List<Location> found = locator.getLocation("test", EscapeUtils.join(List.of(file.toString(), "A", name), '.'), project, GlobalSearchScope.EMPTY_SCOPE);
      assertEquals("'" + name + "'", found.get(0).getPsiElement().getText());
    }
  }

  @Test
  void aCoverageRunHandsTheLcovFileJestWroteToTheJestCoverageEngine(@TempDir Path dir) throws Exception {
    // The results are empty because only the coverage output of the script matters in this test.
    Path node = node(dir, "");
    Project project = project(dir);
    JestRunConfiguration configuration = new JestRunConfiguration(project, JestConfigurationType.getFactory(), "jest");
    configuration.setRunSettings(JestRunSettings.builder().setInterpreterRef(NodeJsInterpreterRef.create(node.toString()))
                                   .setWorkingDir(dir.toString()).build());
    // Running with the coverage executor leads to the coverage directory argument, which makes the
    // script write lcov.info there.
    Executor executor = new CoverageExecutor();
    DefaultExecutionResult result = (DefaultExecutionResult)configuration.getState(executor, new ExecutionEnvironment(project))
      .execute(executor, null);
    assertTrue(result.getProcessHandler().waitFor(10_000));
    // the project's one coverage data manager keeps the suite of the registered engine for the view
    CoverageDataManager manager = CoverageDataManager.getInstance(project);
    CoverageSuite suite = manager.getCurrentSuitesBundle().getSuites()[0];
    assertSame(CoverageEngine.EP_NAME.findExtension(JestCoverageEngine.class), suite.getCoverageEngine());
    assertEquals(1, suite.getCoverageData(manager).getClassData(dir.resolve("src/sum.js").toString()).getLineData(2).getHits());
  }

  @Test
  void navigationToATestByNameFinishesInAProjectWithJestAndTypeScriptInstalled(@TempDir Path dir) throws Exception {
    // The real Jest and TypeScript packages come from environment variables, and the test is
    // skipped when either one is missing.
    String jest = System.getenv("JEST_PACKAGE_DIR"), typescript = System.getenv("TYPESCRIPT_SERVICE_DIR");
    assumeTrue(jest != null && typescript != null, "no Jest or TypeScript installed");
    // node_modules links to the folder that contains the Jest package, while TypeScript is linked
    // separately under tools/node_modules.
    Files.createSymbolicLink(dir.resolve("node_modules"), Path.of(jest).getParent());
    Files.createSymbolicLink(Files.createDirectories(dir.resolve("tools/node_modules")).resolve("typescript"), Path.of(typescript));
    Path testFile = Files.writeString(dir.resolve("sum.test.js"), "describe('sum', () => { test('adds', () => {}) })");
    Project project = project(dir);
    SMTestLocator locator = ((JestRunConfiguration)JestConfigurationType.getFactory().createTemplateConfiguration(project))
      .createTestConsoleProperties(new Executor() {}).getTestLocator();
    // the test file was moved since the run: its suite is found through the index of test names
    Function<String, List<Location>> navigate = suite -> locator.getLocation(
      "test", EscapeUtils.join(List.of(dir.resolve("old.test.js").toString(), suite, "adds"), '.'), project, GlobalSearchScope.projectScope(project));
    long start = System.nanoTime();
    // The first lookup is given up to two minutes, and its duration becomes the baseline for the
    // second lookup.
    assertEquals("'adds'", assertTimeoutPreemptively(Duration.ofMinutes(2), () -> navigate.apply("sum")).get(0)
      .getPsiElement().getText());
    long first = System.nanoTime() - start;

    // the files are read anew: the index reads again only the one that changed
    Files.writeString(testFile, "describe('total', () => { test('adds', () => {}) })");
    // After the suite is renamed from sum to total and the file is reparsed, total must be found
    // and sum no longer.
    PsiDocumentManager.getInstance(project).reparseFiles(List.of(project.getBaseDir()), true);
    start = System.nanoTime();
    assertEquals(1, navigate.apply("total").size());
    // The second lookup must take under a quarter of the first lookup's time.
    assertTrue(System.nanoTime() - start < first / 4);
    assertTrue(navigate.apply("sum").isEmpty());
  }

  @Test
  void settingsSurviveXmlAndAreCheckedBeforeARun(@TempDir Path dir) throws Exception {
    Path node = node(dir, "");
    Project project = project(dir);
    JestRunConfiguration configuration = new JestRunConfiguration(project, JestConfigurationType.getFactory(), "jest");
    configuration.setRunSettings(JestRunSettings.builder().setInterpreterRef(NodeJsInterpreterRef.create(node.toString()))
                                   .setWorkingDir(dir.toString()).setConfigFilePath("jest.config.js").setScopeKind(JestScopeKind.SUITE)
                                   .setTestFilePath("a.test.js").build());
    // After writeExternal and then readExternal into a new configuration, the scope and the
    // relative config path must survive.
    Element element = new Element("configuration");
    configuration.writeExternal(element);
    JestRunConfiguration read = new JestRunConfiguration(project, JestConfigurationType.getFactory(), "jest");
    read.readExternal(element);
    assertEquals(JestScopeKind.SUITE, read.getRunSettings().getScopeKind());
    assertEquals("jest.config.js", read.getRunSettings().getConfigFileSystemDependentPath());
    // no package chosen: the one installed as the project's direct dependency
    assertEquals(dir.resolve("node_modules/jest").toString(), read.getJestPackage().getSystemDependentPath());

    // The check reports one problem at a time: first the missing config file, then the missing
    // test file, then the missing suite name for SUITE scope. Each is fixed in turn to reach the
    // next.
    assertTrue(assertThrows(RuntimeConfigurationError.class, read::checkConfiguration).getMessage().contains("jest.config.js"));
    Files.writeString(dir.resolve("jest.config.js"), "");
    assertTrue(assertThrows(RuntimeConfigurationError.class, read::checkConfiguration).getMessage().contains("a.test.js"));
    Files.writeString(dir.resolve("a.test.js"), "");
    assertTrue(assertThrows(RuntimeConfigurationError.class, read::checkConfiguration).getMessage().contains("No suite"));

    // The name "outer (x)" escapes to outer \(x\), and for a suite the pattern ends with a space
    // instead of $, so the tests inside it still match.
    read.setRunSettings(read.getRunSettings().toBuilder().setTestNames(List.of("outer (x)")).build());
    read.checkConfiguration();
    read.setOptionUpdateSnapshot();
    List<String> command = ((JestRunProfileState)read.getState(new Executor() {}, new ExecutionEnvironment(project)))
      .createCommandLine(dir.resolve("out.json").toFile()).getCommand();
    // Positions 2 and 3 hold --config with the path resolved against the working directory, and
    // positions 6 to 8 hold -u followed by the -t pattern.
    assertEquals(List.of("--config", dir.resolve("jest.config.js").toString()), command.subList(2, 4));
    assertEquals(List.of("-u", "-t", "^outer \\(x\\) "), command.subList(6, 9));
    read.clearOptionUpdateSnapshot();
    assertFalse(read.isOptionUpdateSnapshot());
    // No node options were set, so there is no debug address.
    assertFalse(read.hasConfiguredDebugAddress());
  }

  @Test
  void aTemplateKeepsNoEmptyPackageAndOnlyAQuotedJestGlobalsImportMakesAConfigurationPreferred(@TempDir Path dir) {
    Project project = project(dir);
    JestRunConfiguration template = (JestRunConfiguration)RunManager.getInstance(project)
      .getConfigurationTemplate(JestConfigurationType.getFactory()).getConfiguration();
    // A package with an empty path is stored as no package, yet getJestPackage still returns a
    // package object whose path is empty.
    template.setRunSettings(JestRunSettings.builder().setJestPackage(new NodePackage("")).build());
    assertNull(template.getRunSettings().getJestPackage());
    assertTrue(template.getJestPackage().isEmptyPath());
    // With no scope or test set, the template is named All Tests.
    assertEquals("All Tests", template.suggestedName());

    // Only a quoted @jest/globals, as in an import or a require, counts; a comment that mentions
    // it, or a bare test(), does not.
    for (String text : List.of("import {test} from '@jest/globals'", "require(\"@jest/globals\")", "// @jest/globals", "test()")) {
      // This file offers nothing but its text, which comes through its view provider.
      PsiFile file = new PsiFile() {
        @Override
        public VirtualFile getVirtualFile() {
          return null;
        }

        @Override
        public FileViewProvider getViewProvider() {
          return new FileViewProvider() {
            @Override
            public PsiManager getManager() {
              return null;
            }

            @Override
            public VirtualFile getVirtualFile() {
              return null;
            }

            @Override
            public CharSequence getContents() {
              return text;
            }
          };
        }
      };
      // The expected result is true exactly when @jest/globals is followed by a closing quote; the
      // template is compared against itself.
      assertEquals(text.contains("@jest/globals\"") || text.contains("@jest/globals'"), template.isPreferredOver(template, file), text);
    }
  }
}
