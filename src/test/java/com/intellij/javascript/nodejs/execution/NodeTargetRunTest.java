/*
 * Runs Node through NodeTargetRun using a fake interpreter, a /bin/sh script that prints its
 * working folder, its arguments and the FORCE_COLOR and GREETING variables as one line joined by
 * '|'. installNode lays out that interpreter with a yarn package next to it. project supplies a
 * minimal Project that answers only the npm and Yarn Plug'n'Play managers. run starts the process,
 * collects its text and checks the exit code, so each test can compare one printed line. The tests
 * cover a local run, a Yarn Plug'n'Play run, terminal options and the refusal of a remote
 * interpreter.
 */
package com.intellij.javascript.nodejs.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.javascript.nodejs.library.yarn.YarnPnpManager;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.ThreeState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The fake interpreter is a shell script made executable through file permissions, so these tests
 * need a Unix-like system.
 */
@DisabledOnOs(OS.WINDOWS)
class NodeTargetRunTest {
  /** bin/node prints its folder, its arguments and two variables; yarn sits in lib/node_modules as on Linux. */
  private static NodeJsLocalInterpreter installNode(Path home) throws Exception {
    Files.createDirectories(home.resolve("bin"));
    // Every expected string in the tests follows this layout: folder, then all arguments separated
    // by spaces, then the two variables. An unset variable prints as an empty field.
    Path node = Files.writeString(home.resolve("bin/node"), "#!/bin/sh\necho \"$(pwd)|$*|$FORCE_COLOR|$GREETING\"\n");
    // setExecutable returns false when the permission cannot be changed; without it the process
    // could not be started at all.
    assertTrue(node.toFile().setExecutable(true));
    Path yarn = Files.createDirectories(home.resolve("lib/node_modules/yarn/bin"));
    // The path resolves to lib/node_modules/yarn/package.json, which gives the yarn package folder
    // a name and a version.
    Files.writeString(yarn.resolve("../package.json"), "{\"name\":\"yarn\",\"version\":\"1.22.0\"}");
    Files.writeString(yarn.resolve("yarn.js"), "");
    // Only bin/node is passed in; the Yarn test expects yarn.js to be found relative to this
    // interpreter.
    return new NodeJsLocalInterpreter(node.toString());
  }

  private static Project project(Path dir) {
    return new Project() {
      private final NpmManager myNpm = new NpmManager(this);
      private final YarnPnpManager myPnp = new YarnPnpManager(this);

      @Override
      public String getBasePath() {
        return dir.toString();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Any service other than the two managers comes back as null, and casting null never
        // throws.
        return serviceClass.cast(serviceClass == NpmManager.class ? myNpm : serviceClass == YarnPnpManager.class ? myPnp : null);
      }
    };
  }

  private static String run(NodeTargetRun run) throws Exception {
    StringBuilder out = new StringBuilder();
    // The listener is added before startNotify, which starts delivering output, so no printed text
    // is missed.
    ProcessHandler handler = run.startProcess();
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        out.append(event.getText());
      }
    });
    handler.startNotify();
    // waitFor takes milliseconds and returns false on timeout, so a hung script fails after 10
    // seconds.
    assertTrue(handler.waitFor(10_000));
    assertEquals(0, handler.getExitCode());
    // trim drops the newline that echo appends.
    return out.toString().trim();
  }

  @Test
  void localRunStartsNodeWithOptionsUploadedPathsAndColourVariables(@TempDir Path dir) throws Exception {
    // toRealPath resolves symbolic links in the temp folder so the path matches the folder the
    // script reports.
    Path app = Files.createDirectories(dir.resolve("app")).toRealPath();
    Path script = Files.writeString(app.resolve("index.js"), "");
    NodeJsLocalInterpreter node = installNode(dir.resolve("node"));
    NodeTargetRun run = new NodeTargetRun(node, project(app), null,
                                          NodeTargetRun.createOptions(ThreeState.NO, List.of("--max-old-space-size=512")));
    run.getCommandLineBuilder().setWorkingDirectory(run.path(app.toString()));
    run.getCommandLineBuilder().addParameter(run.path(script.toString()));
    run.configureEnvironment(EnvironmentVariablesData.create(Map.of("GREETING", "hello"), true));

    // For example, "<app>|--max-old-space-size=512 <script>|true|hello". FORCE_COLOR is set to
    // true by the run, and GREETING comes from the user variables.
    assertEquals(app + "|--max-old-space-size=512 " + script + "|true|hello", run(run));
  }

  @Test
  void yarnPlugAndPlayProjectRunsNodeThroughYarn(@TempDir Path dir) throws Exception {
    Path app = Files.createDirectories(dir.resolve("app"));
    // A yarn.lock together with a .pnp.cjs file marks the folder as a Yarn Plug'n'Play project.
    Files.writeString(app.resolve("yarn.lock"), "");
    Files.writeString(app.resolve(".pnp.cjs"), "");
    NodeJsLocalInterpreter node = installNode(dir.resolve("node"));
    NodeTargetRun run = new NodeTargetRun(node, project(app), null, NodeTargetRun.createOptions(ThreeState.NO, List.of()));
    run.getCommandLineBuilder().addParameter("index.js");

    // getAbsolutePath is used without resolving links, because the command line names yarn.js by
    // this path.
    String yarnJs = dir.resolve("node/lib/node_modules/yarn/bin/yarn.js").toFile().getAbsolutePath();
    // Only the end is checked, because the working folder here is not fixed. The command becomes
    // yarn.js node index.js, with FORCE_COLOR true and no GREETING. The message argument shows the
    // output if the check fails.
    assertTrue(run(run).endsWith("|" + yarnJs + " node index.js|true|"), run(run));
  }

  @Test
  void terminalIsUsedWhenAskedAndNeverWhenRefused() {
    // ThreeState.YES gives terminal options with console mode off and 120 columns. It also sets
    // Node options on the command line right away.
    NodeTargetRun.Options terminal = NodeTargetRun.createOptions(ThreeState.YES, List.of("--inspect"));
    assertNotNull(terminal.getPtyOptions());
    assertFalse(terminal.getPtyOptions().consoleMode());
    assertEquals(120, terminal.getPtyOptions().initialColumns());
    assertTrue(terminal.getConfigureNodeOptionsCliImmediately());
    // With ThreeState.NO there are no terminal options at all.
    assertNull(NodeTargetRun.createOptions(ThreeState.NO, List.of()).getPtyOptions());
    // A local interpreter is run through the targets API.
    assertTrue(NodeTargetRun.shouldExecuteRunConfigurationsUsingTargetsApi(new NodeJsLocalInterpreter("/usr/bin/node")));
  }

  @Test
  void remoteInterpreterCannotRunHere(@TempDir Path dir) {
    // Only the reference name is overridden; it is the text the error has to quote.
    NodeJsRemoteInterpreter remote = new NodeJsRemoteInterpreter() {
      @Override
      public String getReferenceName() {
        return "ssh://build@host/usr/bin/node";
      }
    };
    ExecutionException error = assertThrows(ExecutionException.class, () ->
      new NodeTargetRun(remote, project(dir), null, NodeTargetRun.createOptions(ThreeState.NO, List.of())));
    // The constructor throws for this interpreter, and its message names the interpreter.
    assertTrue(error.getMessage().contains("ssh://build@host/usr/bin/node"));
  }
}
