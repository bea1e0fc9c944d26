/*
 * Tests how JSLinterPackage chooses a linter package for a project and stores it. The stub project
 * supplies only a base path, the temp dir. A new instance starts unresolved. readOrDetect then
 * finds the project's installed dependency and records a detected flag in PropertiesComponent. A
 * choice passed to force is stored, and a fresh instance reads it back instead of detecting again.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.javascript.linter.AutodetectLinterPackage;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class JSLinterPackageTest {
  private static Project project(Path dir) {
    return new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }
    };
  }

  @Test
  void detectsTheProjectsDependencyThenKeepsTheStoredChoice(@TempDir Path dir) throws Exception {
    // eslint is both declared as a dev dependency and installed under node_modules, so detection
    // has a real package directory to resolve.
    Files.writeString(dir.resolve("package.json"), "{\"devDependencies\":{\"eslint\":\"^8.0.0\"}}");
    Path eslint = Files.createDirectories(dir.resolve("node_modules/eslint"));
    Files.writeString(eslint.resolve("package.json"), "{\"name\":\"eslint\",\"version\":\"8.0.0\"}");
    Project project = project(dir);

    JSLinterPackage linterPackage = new JSLinterPackage(project, "eslint");
    // Before readOrDetect nothing is resolved, so the constant package has an empty path.
    assertTrue(linterPackage.getPackage().getConstantPackage().isEmptyPath());
    linterPackage.readOrDetect();
    assertEquals(eslint.toString(), linterPackage.getPackage().getConstantPackage().getSystemDependentPath());
    // Detection leaves a flag in project properties under "node.js.detected.package." followed by
    // the linter name.
    assertTrue(PropertiesComponent.getInstance(project).getBoolean("node.js.detected.package.eslint"));

    Path other = Files.createDirectories(dir.resolve("tools/eslint"));
    // tools/eslint has no package.json, yet the forced choice is what a new instance reads back,
    // not the detected node_modules/eslint.
    linterPackage.force(NodePackageRef.create(new NodePackage(other.toString())));
    JSLinterPackage reread = new JSLinterPackage(project, "eslint");
    reread.readOrDetect();
    assertEquals(other.toString(), reread.getPackage().getConstantPackage().getSystemDependentPath());
  }

  @Test
  void autodetectIsStoredAsItsMarkerAndReadBack(@TempDir Path dir) {
    Project project = project(dir);
    // Passing true makes a new instance start from the autodetect marker instead of an empty
    // package.
    JSLinterPackage linterPackage = new JSLinterPackage(project, "stylelint", true);
    assertSame(AutodetectLinterPackage.INSTANCE, linterPackage.getPackage());
    linterPackage.force(AutodetectLinterPackage.INSTANCE);
    // Autodetect is stored as the text "(autodetect)" under the selected-package key, and reading
    // it back gives the same singleton.
    assertEquals("(autodetect)", PropertiesComponent.getInstance(project).getValue("node.js.selected.package.stylelint"));
    JSLinterPackage reread = new JSLinterPackage(project, "stylelint");
    reread.readOrDetect();
    assertSame(AutodetectLinterPackage.INSTANCE, reread.getPackage());
  }
}
