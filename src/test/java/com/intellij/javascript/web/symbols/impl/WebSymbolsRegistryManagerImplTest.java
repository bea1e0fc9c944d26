/*
 * Tests how the registry manager finds web-types for a project laid out in a temporary folder. The
 * app's package.json lists three dependencies: ui-kit is installed and declares web-types, plain
 * is installed without them, and missing has no folder at all. An anonymous Project serves two
 * services and the app folder as base path, and a PsiFile places an HTML file inside it. Loading
 * runs in the background, so each check first polls with waitFor. The test then checks the order
 * of containers for a place, how added containers come and go with their disposables, and that a
 * refresh notices a package that gains web-types.
 */
package com.intellij.javascript.web.symbols.impl;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.javascript.web.symbols.WebFrameworksConfiguration;
import com.intellij.javascript.web.symbols.WebSymbolsContainer;
import com.intellij.javascript.web.webTypes.WebTypesEmbeddedDefinitionsLoader;
import com.intellij.javascript.web.webTypes.WebTypesPackageJsonSymbolsContainerImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import kotlin.Triple;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class WebSymbolsRegistryManagerImplTest {
  /**
   * Both Configuration instances register their checker under this one key, so the registry has to
   * pick one of them for it.
   */
  private static final Triple<String, WebSymbolsContainer.Namespace, String> KEY =
    new Triple<>("vue", WebSymbolsContainer.Namespace.HTML, "elements");

  @TempDir
  Path dir;

  /**
   * Supplies one canonical-name function under KEY and no name-variant providers; the test later
   * compares the checker by identity.
   */
  private record Configuration(Function<String, List<String>> checker) implements WebFrameworksConfiguration {
    @Override
    public @NotNull Map<Triple<String, Namespace, String>, Function<String, List<String>>> getCanonicalNamesProviders() {
      return Map.of(KEY, checker);
    }

    @Override
    public @NotNull Map<Triple<String, Namespace, String>, Function<String, List<String>>> getNameVariantsProviders() {
      return Map.of();
    }
  }

  /**
   * Creates any missing parent folders and overwrites an existing file, which the refresh step
   * relies on to change plain's package.json in place.
   */
  private Path write(String path, String text) throws Exception {
    Path file = dir.resolve(path);
    Files.createDirectories(file.getParent());
    return Files.writeString(file, text);
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls every 20 ms for at most 10 seconds; the final assert evaluates the condition once
    // more, so it fails only if the condition is still false at the deadline.
    for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertTrue(condition.getAsBoolean());
  }

  @Test
  void loadsTheWebTypesOfInstalledDependenciesAndOrdersTheContainersOfAPlace() throws Exception {
    // Of the three dependencies only "plain" is expected among those without web-types, since
    // "missing" has no node_modules folder to read.
    write("app/package.json", "{\"dependencies\": {\"ui-kit\": \"1\", \"plain\": \"2\", \"missing\": \"3\"}}");
    write("app/node_modules/ui-kit/package.json", "{\"name\": \"ui-kit\", \"version\": \"1.0.0\", \"web-types\": \"./web-types.json\"}");
    write("app/node_modules/ui-kit/web-types.json", "{\"framework\": \"vue\"}");
    write("app/node_modules/plain/package.json", "{\"name\": \"plain\", \"version\": \"2.0.0\"}");
    Path html = write("app/src/a.html", "");
    Project project = new Project() {
      // Map.of returns null for any other service class, and casting null gives null, so every
      // other service lookup yields null.
      private final Map<Class<?>, Object> myServices = Map.of(PackageJsonFileManager.class, new PackageJsonFileManager(this),
                                                              WebTypesEmbeddedDefinitionsLoader.class, new WebTypesEmbeddedDefinitionsLoader(this));

      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(myServices.get(serviceClass));
      }

      @Override
      public String getBasePath() {
        return dir.resolve("app").toString();
      }
    };
    VirtualFile packageJson = LocalFileSystem.getInstance().findFileByPath(dir.resolve("app/package.json").toString());
    VirtualFile htmlFile = LocalFileSystem.getInstance().findFileByPath(html.toString());
    PsiFile place = new PsiFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return htmlFile;
      }

      @Override
      public @NotNull Project getProject() {
        return project;
      }
    };

    WebSymbolsRegistryManagerImpl manager = new WebSymbolsRegistryManagerImpl(project);
    // Dependencies load asynchronously, so wait until at least one package is reported before
    // asserting the exact list.
    waitFor(() -> !manager.getNodeModulesWithoutWebTypes(packageJson).isEmpty());
    assertEquals(List.of("plain"), manager.getNodeModulesWithoutWebTypes(packageJson).stream().map(PackageJsonData::getName).toList());
    WebSymbolsRegistryImpl registry = (WebSymbolsRegistryImpl)manager.get(place, true);
    // For the HTML file under app, index 0 is expected to hold the container built from ui-kit's
    // web-types.
    assertInstanceOf(WebTypesPackageJsonSymbolsContainerImpl.class, registry.getContainers().get(0));
    // With no place, only the default embedded container is expected.
    assertEquals(List.of(WebTypesEmbeddedDefinitionsLoader.getDefaultWebTypesContainer(project)), manager.get(null, true).getContainers());

    Configuration global = new Configuration(name -> List.of(name));
    Configuration local = new Configuration(name -> List.of(name.toLowerCase()));
    Disposable localLifetime = Disposer.newDisposable();
    // Each addSymbolsContainer call is expected to raise the count by one, so two calls give
    // before + 2.
    long before = manager.getModificationTracker(packageJson).getModificationCount();
    manager.addSymbolsContainer(local, packageJson.getParent(), localLifetime);
    manager.addSymbolsContainer(global, null, Disposer.newDisposable());
    assertEquals(before + 2, manager.getModificationTracker(packageJson).getModificationCount());
    registry = (WebSymbolsRegistryImpl)manager.get(place, true);
    // Index 0 is still the package container; the global container (null scope) is expected before
    // the local one scoped to the app folder, although it was added later.
    assertEquals(List.of(global, local), registry.getContainers().subList(1, 3));
    // Both configurations map KEY, and the global one's checker is expected to be the one kept.
    assertSame(global.checker(), registry.getNameCheckers().get(KEY));
    // Disposing the lifetime passed with the local container is expected to remove it, leaving
    // only the global one after the package container.
    Disposer.dispose(localLifetime);
    assertEquals(List.of(global), manager.get(place, true).getContainers().subList(1, 2));

    // plain now declares its web-types as an array, so after a refresh no installed dependency
    // lacks web-types.
    write("app/node_modules/plain/package.json", "{\"name\": \"plain\", \"version\": \"2.1.0\", \"web-types\": [\"types.json\"]}");
    write("app/node_modules/plain/types.json", "{}");
    long loaded = manager.getModificationTracker(packageJson).getModificationCount();
    // The two waits expect the refresh to empty the list and to raise the modification count above
    // its value before the refresh.
    manager.scheduleRefresh();
    waitFor(() -> manager.getNodeModulesWithoutWebTypes(packageJson).isEmpty());
    waitFor(() -> manager.getModificationTracker(packageJson).getModificationCount() > loaded);
  }
}
