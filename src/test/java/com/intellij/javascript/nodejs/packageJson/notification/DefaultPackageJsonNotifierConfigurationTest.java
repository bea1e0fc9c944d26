/*
 * Checks which package.json files DefaultPackageJsonNotifierConfiguration finds and which it
 * counts as essential. A stub ProjectFileIndex maps every file under the temp folder to one
 * content root, and a Project serves only that index. Only the package.json right in the content
 * root is found and counts as essential; the one in packages/a does not.
 */
package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class DefaultPackageJsonNotifierConfigurationTest {
  @Test
  void onlyThePackageJsonRightInAContentRootIsFoundAndEssential(@TempDir Path root) throws Exception {
    Files.writeString(root.resolve("package.json"), "{}");
    Path nested = Files.createDirectories(root.resolve("packages/a"));
    Files.writeString(nested.resolve("package.json"), "{}");
    VirtualFile contentRoot = LocalFileSystem.getInstance().findFileByPath(root.toString());
    // The stub index has no modules, and every path under root maps to the single content root.
    ProjectFileIndex index = new ProjectFileIndex() {
      @Override
      public com.intellij.openapi.module.Module getModuleForFile(VirtualFile file) {
        return null;
      }

      @Override
      public VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) {
        return file.getPath().startsWith(root.toString()) ? contentRoot : null;
      }
    };
    Project project = new Project() {
      @Override
      public String getBasePath() {
        return root.toString();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Every other service is null.
        return serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : null;
      }
    };
    DefaultPackageJsonNotifierConfiguration configuration = new DefaultPackageJsonNotifierConfiguration(project);

    // Detection returns an asynchronous result; blockingGet waits up to one second for it.
    List<VirtualFile> found = configuration.detectPackageJsonFiles().blockingGet(1, TimeUnit.SECONDS);
    // Only the root package.json is found; packages/a/package.json is left out.
    assertEquals(List.of(root.resolve("package.json").toString()), found.stream().map(VirtualFile::getPath).toList());
    assertTrue(configuration.isEssential(found.get(0)));
    // The nested package.json is not essential either.
    assertFalse(configuration.isEssential(LocalFileSystem.getInstance().findFileByPath(nested.resolve("package.json").toString())));
  }
}
