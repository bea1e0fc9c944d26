/*
 * Tests how JSTestRunnerManager chooses run configuration producers for a directory. Each test
 * registers two producers: jest, whose second descriptor is react-scripts, and mocha, whose second
 * descriptor is an empty list. The stub project serves a file index built around the mutable
 * contentRoot field, along with real node_modules and package.json managers. Each test writes
 * package.json files, and in one case lerna.json, under a temp root. It then sets contentRoot and
 * asks which producers apply to a directory.
 */
package com.intellij.javascript.testing;

import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSTestRunnerManagerTest {
  @TempDir
  Path root;
  /**
   * Each test must assign this before any lookup, because the stub file index reads it on every
   * call.
   */
  private Path contentRoot;

  private final JsTestRunConfigurationProducer<RunConfiguration> jest =
    new JsTestRunConfigurationProducer<>(new NodePackageDescriptor("jest"), new NodePackageDescriptor("react-scripts")) {};
  private final JsTestRunConfigurationProducer<RunConfiguration> mocha =
    new JsTestRunConfigurationProducer<>(new NodePackageDescriptor("mocha"), new NodePackageDescriptor(List.of())) {};

  private final Project project = new Project() {
    // The managers are built once, with this stub as their project, and live as long as the test
    // instance.
    private final NodeModulesDirectoryManager nodeModules = new NodeModulesDirectoryManager(this);
    private final PackageJsonFileManager packageJsons = new PackageJsonFileManager(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      if (serviceClass == ProjectFileIndex.class) {
        return serviceClass.cast(new ProjectFileIndex() {
          @Override
          public Module getModuleForFile(VirtualFile file) {
            // No file belongs to a module.
            return null;
          }

          @Override
          public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
            // Files under contentRoot map to it, and all others have no content root; that is why
            // root-level node_modules and lerna.json sit outside it.
            return file.toNioPath().startsWith(contentRoot) ? find(contentRoot) : null;
          }
        });
      }
      if (serviceClass == NodeModulesDirectoryManager.class) return serviceClass.cast(nodeModules);
      if (serviceClass == PackageJsonFileManager.class) return serviceClass.cast(packageJsons);
      return null;
    }
  };

  @BeforeEach
  void register() {
    // Registered before each test and removed after it, so the extension list does not grow across
    // tests.
    RunConfigurationProducer.EP_NAME.registerExtension(jest);
    RunConfigurationProducer.EP_NAME.registerExtension(mocha);
  }

  @AfterEach
  void unregister() {
    RunConfigurationProducer.EP_NAME.getExtensionList().removeAll(List.of(jest, mocha));
  }

  @Test
  void theRunnerDeclaredInTheNearestPackageJsonIsOffered() throws IOException {
    contentRoot = root.resolve("app");
    write(contentRoot.resolve("package.json"), "{\"devDependencies\": {\"jest\": \"29\"}}");
    Path test = write(contentRoot.resolve("src/sum.test.js"), "");

    // jest is declared in the nearest package.json, so only jest is offered and mocha is not.
    assertEquals(Set.of(jest), producers(test.getParent()));
    assertTrue(JSTestRunnerManager.getInstance().isTestRunnerAvailableFor(directory(test.getParent())));

    // a stop package declared beside it takes the tests over
    write(contentRoot.resolve("package.json"), "{\"dependencies\": {\"react-scripts\": \"5\"}, \"devDependencies\": {\"jest\": \"29\"}}");
    // The answer changes in the same test after the rewrite, so the lookup reflects the file's new
    // contents rather than the first result.
    assertEquals(Set.of(), producers(test.getParent()));
  }

  @Test
  void aRunnerOnlyInstalledInNodeModulesIsOffered() throws IOException {
    contentRoot = root.resolve("app");
    write(contentRoot.resolve("package.json"), "{}");
    // mocha is installed in node_modules above the content root with no package.json, while app's
    // package.json declares nothing.
    Files.createDirectories(root.resolve("node_modules/mocha"));
    Path dir = Files.createDirectories(contentRoot.resolve("test"));

    assertEquals(Set.of(mocha), producers(dir));
  }

  @Test
  void aDeepFolderOfAPackageFindsTheRunnerOfItsLernaMonorepo() throws IOException {
    // The root holds lerna.json and declares mocha, while the content root packages/app has an
    // empty package.json.
    write(root.resolve("lerna.json"), "{}");
    write(root.resolve("package.json"), "{\"devDependencies\": {\"mocha\": \"10\"}}");
    contentRoot = root.resolve("packages/app");
    write(contentRoot.resolve("package.json"), "{}");
    // Eight directory levels below the content root.
    Path deep = Files.createDirectories(contentRoot.resolve("a/b/c/d/e/f/g/h"));

    assertEquals(Set.of(mocha), producers(deep));
  }

  private Set<JsTestRunConfigurationProducer<?>> producers(Path dir) {
    return JSTestRunnerManager.getInstance().findProducers(directory(dir));
  }

  private PsiDirectory directory(Path dir) {
    // Directories are resolved through the stub project's PsiManager.
    return PsiManager.getInstance(project).findDirectory(find(dir));
  }

  private static VirtualFile find(Path path) {
    return new VirtualFileManager().findFileByUrl("file://" + path.toAbsolutePath());
  }

  private static Path write(Path file, String text) throws IOException {
    // Creates parent directories first, so nested paths such as src/sum.test.js can be written.
    Files.createDirectories(file.getParent());
    return Files.writeString(file, text);
  }
}
