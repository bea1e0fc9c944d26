/*
 * Tests NodePackage lookup and validation against package trees written into temp dirs.
 * findPreferredPackage chooses, among candidate names, the package the project's package.json
 * declares. The package's version and bin files come from the installed package.json. Error
 * messages tell apart an empty path, a path that is a file and a directory that does not exist.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NodePackageTest {
  private static Path writePackage(Path nodeModules, String name, String json) throws Exception {
    Path dir = nodeModules.resolve(name);
    Files.createDirectories(dir);
    Files.writeString(dir.resolve("package.json"), json);
    return dir;
  }

  @Test
  void preferredPackageIsTheInstalledDirectDependencyWithItsVersionAndBinFile(@TempDir Path project) throws Exception {
    // Only @angular/cli is declared; eslint is installed but undeclared, so the preferred pick is
    // @angular/cli even though eslint is listed first.
    Files.writeString(project.resolve("package.json"), "{\"devDependencies\":{\"@angular/cli\":\"^16.0.0\"}}");
    Path nodeModules = project.resolve("node_modules");
    writePackage(nodeModules, "eslint", "{\"name\":\"eslint\",\"version\":\"8.1.0\"}");
    Path cli = writePackage(nodeModules, "@angular/cli", "{\"name\":\"@angular/cli\",\"version\":\"16.2.1\",\"bin\":{\"ng\":\"./bin/ng.js\"}}");
    Files.createDirectories(cli.resolve("bin"));
    Files.writeString(cli.resolve("bin/ng.js"), "");
    Project p = new Project() {
      @Override
      public String getBasePath() {
        return project.toString();
      }
    };

    NodePackage pkg = NodePackage.findPreferredPackage(p, List.of("eslint", "@angular/cli"), null);
    assertEquals("@angular/cli", pkg.getName());
    assertTrue(pkg.nameMatches("@angular/cli"));
    // A different name that shares the cli segment does not match; nameMatches compares the full
    // scoped name.
    assertFalse(pkg.nameMatches("cli/x"));
    assertEquals("16.2.1", pkg.getVersion().getRawVersion());
    // The bin entry maps "ng" to ./bin/ng.js, resolved against the package directory; a command
    // not listed in bin gives null.
    assertEquals(cli.resolve("bin/ng.js").toFile(), pkg.findBinFile("ng", null));
    assertNull(pkg.findBinFile("missing", null));
    assertTrue(pkg.isValid());

    // findDefaultPackage returns eslint even though package.json does not declare it, because it
    // is installed.
    assertEquals("eslint", NodePackage.findDefaultPackage(p, "eslint", null).getName());
    // mocha is neither declared nor installed, and the result is an empty-path package rather than
    // null.
    assertTrue(NodePackage.findPreferredPackage(p, "mocha", null).isEmptyPath());
  }

  @Test
  void errorMessagesTellAnEmptyPathAFileAndAMissingDirectory(@TempDir Path dir) throws Exception {
    Path file = Files.writeString(dir.resolve("file.js"), "");
    assertEquals("Unspecified jest package", new NodePackage("").getErrorMessage("jest"));
    assertTrue(new NodePackage(file.toString()).getErrorMessage("jest").contains("a file is specified"));
    assertTrue(new NodePackage(dir.resolve("nope").toString()).getErrorMessage("jest").contains("no such directory"));
    // With the extra flag set to true, a missing directory yields no error message at all.
    assertNull(new NodePackage(dir.resolve("nope").toString()).getErrorMessage("jest", true));
    // An empty path fails run configuration validation by throwing instead of returning a message.
    assertThrows(RuntimeConfigurationError.class, () -> new NodePackage("").validateForRunConfiguration("jest"));
    // A trailing separator in the string form does not change equality with the Path-built
    // package.
    assertEquals(new NodePackage(dir + File.separator), new NodePackage(dir));
  }
}
