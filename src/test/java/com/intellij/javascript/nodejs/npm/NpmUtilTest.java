/*
 * Checks how NpmUtil and NpmManager build package-manager command lines and names. installNode
 * lays out bin/node and, for each name pair, a package under lib/node_modules with its CLI file,
 * so the managers can be found relative to the interpreter. project gives a Project whose only
 * service is NpmManager. The tests cover choosing yarn over npm by lock file, which flags npm gets
 * per command, failure on missing packages, and recognising yarn and pnpm from a path.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NpmUtilTest {
  /** A Node.js install laid out as on Linux and macOS: bin/node, lib/node_modules/<package>/bin/<cli>. */
  private static NodeJsLocalInterpreter installNode(Path home, String... packageAndCli) throws Exception {
    Files.createDirectories(home.resolve("bin"));
    Path node = Files.writeString(home.resolve("bin/node"), "");
    // packageAndCli is read in pairs, package name then CLI file name. An odd count would make
    // packageAndCli[i + 1] index past the end.
    for (int i = 0; i < packageAndCli.length; i += 2) {
      Path pkg = home.resolve("lib/node_modules/" + packageAndCli[i]);
      Files.createDirectories(pkg.resolve("bin"));
      // Each package gets a package.json with its own name and version 1.0.0.
      Files.writeString(pkg.resolve("package.json"), "{\"name\":\"" + packageAndCli[i] + "\",\"version\":\"1.0.0\"}");
      Files.writeString(pkg.resolve("bin/" + packageAndCli[i + 1]), "");
    }
    return new NodeJsLocalInterpreter(node.toString());
  }

  private static Project project(Path dir) {
    return new Project() {
      private final NpmManager myManager = new NpmManager(this);

      @Override
      public String getBasePath() {
        return dir.toString();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Every other service is null.
        return serviceClass == NpmManager.class ? serviceClass.cast(myManager) : null;
      }
    };
  }

  @Test
  void yarnLockMakesTheProjectRunTheInterpretersYarnWithYarnCommandNames(@TempDir Path dir) throws Exception {
    Path projectDir = Files.createDirectories(dir.resolve("app"));
    Files.writeString(projectDir.resolve("yarn.lock"), "");
    // Both lock files are present; the assertions show that yarn.lock wins.
    Files.writeString(projectDir.resolve("package-lock.json"), "");
    NodeJsLocalInterpreter node = installNode(dir.resolve("node"), "npm", "npm-cli.js", "yarn", "yarn.js");
    Project project = project(projectDir);

    GeneralCommandLine commandLine =
      NpmUtil.createNpmCommandLine(project, projectDir.toFile(), node, NpmCommand.UPDATE, List.of("left-pad"));

    String yarnJs = dir.resolve("node/lib/node_modules/yarn/bin/yarn.js").toFile().getAbsolutePath();
    // The command is the interpreter, yarn.js, yarn's name for update ("upgrade") and the package.
    assertEquals(List.of(node.getInterpreterSystemDependentPath(), yarnJs, "upgrade", "left-pad"), commandLine.getCommand());
    // The interpreter's bin folder is put first on PATH, followed by the path separator.
    assertTrue(commandLine.getEnvironment().get("PATH").startsWith(dir.resolve("node/bin") + File.pathSeparator));
    // The same translation appears in the text shown to the user: "yarn upgrade".
    assertEquals("yarn upgrade", NpmManager.getNpmCommandPresentableText(NpmManager.getInstance(project).getPackageRef(), NpmCommand.UPDATE));
  }

  @Test
  void npmOfTheInterpreterGetsTheNodePathFlagOnlyForScriptCommands(@TempDir Path dir) throws Exception {
    NodeJsLocalInterpreter node = installNode(dir.resolve("node"), "npm", "npm-cli.js");
    String npmCli = dir.resolve("node/lib/node_modules/npm/bin/npm-cli.js").toFile().getAbsolutePath();

    // INSTALL gets --scripts-prepend-node-path=auto appended, while VIEW below is passed through
    // unchanged.
    assertEquals(List.of(node.getInterpreterSystemDependentPath(), npmCli, "install", "--scripts-prepend-node-path=auto"),
                 NpmUtil.createNpmCommandLine(null, null, node, NpmCommand.INSTALL, List.of()).getCommand());
    assertEquals(List.of(node.getInterpreterSystemDependentPath(), npmCli, "view", "react"),
                 NpmUtil.createNpmCommandLine(null, null, node, NpmCommand.VIEW, List.of("react")).getCommand());
  }

  @Test
  void projectReferenceNeedsAProjectAndMissingPackagesFail(@TempDir Path dir) {
    assertThrows(ExecutionException.class,
                 () -> NpmUtil.resolvePackageRefOrThrow(NpmUtil.createProjectPackageManagerPackageRef(), null, null));
    // A package folder that does not exist has no valid CLI file and throws.
    assertThrows(ExecutionException.class, () -> NpmUtil.getValidNpmCliJsFilePath(new NodePackage(dir.resolve("none").toString())));
    // yarn saves a dev dependency with --dev; without dev there is no option at all.
    assertEquals("--dev", NpmUtil.getInstallSaveOption(com.intellij.javascript.nodejs.util.NodePackageRef.create("yarn"), true));
    assertNull(NpmUtil.getInstallSaveOption(com.intellij.javascript.nodejs.util.NodePackageRef.create("yarn"), false));
  }

  @Test
  void yarnAndPnpmAreToldByNameOrFolder() {
    // A yvm versions folder counts as yarn even though its path does not end in yarn, while
    // /opt/yarn/npm does not count.
    assertTrue(NpmUtil.isYarnAlikePackage(new NodePackage("/home/u/.yvm/versions/v1.22.0/bin")));
    assertFalse(NpmUtil.isYarnAlikePackage(new NodePackage("/opt/yarn/npm")));
    // pnpm is recognised both from the @pnpm/exe package and by its folder name.
    assertTrue(NpmUtil.isPnpmPackage(new NodePackage("/usr/lib/node_modules/@pnpm/exe")));
    assertEquals("pnpm", NpmManager.getNpmPackagePresentableName(new NodePackage("/usr/lib/node_modules/pnpm")));
  }
}
