/*
 * Checks that CustomNpmRegistryService searches through the npm of the project's interpreter. A
 * scoped prefix is searched in the registry configured for its scope, and an unscoped prefix is
 * not searched at all. The fake node script answers npm's "config" and "search" commands with
 * fixed JSON. The anonymous Project wires NpmManager, the interpreter manager,
 * PackageJsonFileManager and the service itself together through getService.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The fake interpreter is a /bin/sh script.
 */
@DisabledOnOs(OS.WINDOWS)
class CustomNpmRegistryServiceTest {
  @Test
  void scopedNamesAreSearchedInTheirScopesRegistryAndOthersNotAtAll(@TempDir Path dir) throws Exception {
    // a "node" that answers npm's config listing and search the way npm prints them
    Path node = dir.resolve("node/bin/node");
    Files.createDirectories(node.getParent());
    // The script picks its answer from its second argument. The first argument is the npm-cli.js
    // path, so the second is the npm command; any other command prints nothing.
    Files.writeString(node, """
      #!/bin/sh
      case "$2" in
        config) echo '{"registry":"https://registry.npmjs.org/","@corp:registry":"https://npm.corp.example/","color":true}';;
        search) echo '[{"name":"@corp/ui","description":"UI kit"},{"name":"@corp/util"},{"name":"@other/corp"}]';;
      esac
      """);
    assertTrue(node.toFile().setExecutable(true));
    Path npm = Files.createDirectories(dir.resolve("node/lib/node_modules/npm/bin"));
    Files.writeString(npm.resolve("npm-cli.js"), "");
    // A package.json with the name npm in lib/node_modules/npm identifies the package that holds
    // bin/npm-cli.js.
    Files.writeString(npm.resolve("../package.json"), "{\"name\":\"npm\"}");
    Path app = Files.createDirectories(dir.resolve("app"));
    VirtualFile packageJson = LocalFileSystem.getInstance().findFileByIoFile(Files.writeString(app.resolve("package.json"), "{}").toFile());

    Project project = new Project() {
      private final NpmManager myNpm = new NpmManager(this);
      private final NodeJsInterpreterManager myNode = new NodeJsInterpreterManager(this) {
        @Override
        public NodeJsInterpreter getInterpreter() {
          // A new interpreter object is returned on each call, all pointing at the same script.
          return new NodeJsLocalInterpreter(node.toString());
        }
      };
      private final CustomNpmRegistryService myService = new CustomNpmRegistryService(this);
      private final PackageJsonFileManager myFiles = new PackageJsonFileManager(this);

      @Override
      public String getBasePath() {
        return app.toString();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Any class not listed falls back to the registry service, which is how getInstance below
        // finds it.
        Object service = serviceClass == NpmManager.class ? myNpm : serviceClass == NodeJsInterpreterManager.class ? myNode
                       : serviceClass == PackageJsonFileManager.class ? myFiles : myService;
        return serviceClass.cast(service);
      }
    };

    CustomNpmRegistryService service = CustomNpmRegistryService.getInstance(project);
    // The limit is 10 and the filter accepts every package. Only names under the @corp/ scope come
    // back, so @other/corp from the search output is dropped.
    List<NodePackageBasicInfo> found = service.findPackages(null, packageJson, "@corp/", 10, info -> true);
    assertEquals(List.of("@corp/ui", "@corp/util"), found.stream().map(NodePackageBasicInfo::getName).toList());
    // The description is read from the same search JSON.
    assertEquals("UI kit", found.get(0).getDescription());
    // An unscoped prefix gives an empty list.
    assertEquals(List.of(), service.findPackages(null, packageJson, "left", 10, info -> true));
  }
}
