/*
 * Works out which JavaScript test-runner configuration producers apply to a PSI element, using the
 * package.json dependencies and installed node_modules packages around its directory, and caches
 * the answer per directory. The public findProducers finds the element's directory and caches,
 * under KEY, the result of the static findProducers. That method first looks for declared
 * dependencies while walking up to the content root, and then through an enclosing lerna monorepo.
 * Only if none are found does it check installed packages in node_modules directories. A producer
 * counts when one of its runner packages is present and none of its stop packages is. The
 * registered producer list is fetched lazily, once per lookup, and shared by both searches.
 */
package com.intellij.javascript.testing;

import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.library.NodeModulesDirectoryManager;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTestRunnerManager {
  /**
   * Key under which each PsiDirectory stores its cached producer set.
   */
  private static final Key<CachedValue<Set<JsTestRunConfigurationProducer<?>>>> KEY = Key.create(JsTestRunConfigurationProducer.class.getSimpleName());
  /**
   * The manager holds no state of its own, so one shared instance serves every caller.
   */
  private static final JSTestRunnerManager INSTANCE = new JSTestRunnerManager();
  private static final String LERNA_JSON = "lerna.json";

  @NotNull
  public static JSTestRunnerManager getInstance() {
    return INSTANCE;
  }

  @NotNull
  private static Set<JsTestRunConfigurationProducer<?>> findTestRunnerAsDirectDependency(@NotNull Project project,
                                                                                         @NotNull VirtualFile fileOrDir,
                                                                                         @NotNull NotNullLazyValue<List<JsTestRunConfigurationProducer<?>>> allProducers) {
    Set<JsTestRunConfigurationProducer<?>> result = new HashSet<>(1);
    Ref<VirtualFile> contentRootRef = Ref.create();
    // The callback returns true so the walk goes on, and it overwrites contentRootRef at every
    // step, so afterwards the ref holds the last directory visited. The code then treats that
    // directory as the content root.
    JSProjectUtil.processDirectoriesUpToContentRoot(project, fileOrDir, directory -> {
      addDeclaredProducers(PackageJsonUtil.findChildPackageJsonFile(directory), allProducers, result);
      contentRootRef.set(directory);
      return true;
    });

    VirtualFile contentRoot = contentRootRef.get();
    // nothing found inside the content root: look in the enclosing lerna monorepo, up to its root
    if (result.isEmpty() && contentRoot != null && !hasChildLernaJson(contentRoot)) {
      // Skipped when the content root itself holds lerna.json, because the walk above already read
      // that root's package.json. The monorepo search starts one level above the content root.
      VirtualFile dir = contentRoot.getParent();
      VirtualFile lernaRoot = findUpLernaRoot(dir);
      if (lernaRoot != null) {
        // Collects producers from each directory from the content root's parent up to the lerna
        // root, inclusive. For example, with content root /repo/packages/a and lerna.json in
        // /repo, it reads /repo/packages and then /repo.
        while (dir != null) {
          addDeclaredProducers(PackageJsonUtil.findChildPackageJsonFile(dir), allProducers, result);
          if (dir.equals(lernaRoot)) {
            break;
          }
          dir = dir.getParent();
        }
      }
    }
    return result;
  }

  @Nullable
  private static VirtualFile findUpLernaRoot(@Nullable VirtualFile dir) {
    // Checks dir and at most seven ancestors, eight directories in all, and returns null if none
    // of them holds lerna.json.
    int depth = 0;
    while (depth < 8 && dir != null) {
      if (hasChildLernaJson(dir)) {
        return dir;
      }
      dir = dir.getParent();
      depth++;
    }
    return null;
  }

  private static boolean hasChildLernaJson(@NotNull VirtualFile dir) {
    VirtualFile lernaJson = dir.findChild(LERNA_JSON);
    // A directory named lerna.json does not mark a lerna root.
    return lernaJson != null && !lernaJson.isDirectory();
  }

  private static void addDeclaredProducers(@Nullable VirtualFile packageJson,
                                           @NotNull NotNullLazyValue<List<JsTestRunConfigurationProducer<?>>> allProducers,
                                           @NotNull Set<JsTestRunConfigurationProducer<?>> result) {
    // Directories without a package.json contribute nothing and do not force the lazy producer
    // list to load.
    if (packageJson == null) {
      return;
    }
    PackageJsonData data = PackageJsonData.getOrCreate(packageJson);
    for (JsTestRunConfigurationProducer<?> producer : allProducers.getValue()) {
      if (isDeclaredInPackageJson(data, producer)) {
        result.add(producer);
      }
    }
  }

  public static boolean isDeclaredInPackageJson(@NotNull PackageJsonData data, @NotNull JsTestRunConfigurationProducer<?> producer) {
    // A declared stop package rules the producer out even when its runner package is declared.
    return isAnyPackageDeclared(data, producer.getTestRunnerPackageDescriptor())
           && !isAnyPackageDeclared(data, producer.getStopPackageDescriptor());
  }

  private static boolean isAnyPackageDeclared(@NotNull PackageJsonData data, @NotNull NodePackageDescriptor pkgDescriptor) {
    for (String packageName : pkgDescriptor.getPackageNames()) {
      // A name counts only if its paired dependency, when the descriptor defines one, is declared
      // too. If it is not, the loop goes on to the next name.
      if (data.isDependencyOfAnyType(packageName)) {
        String dependency = pkgDescriptor.getDependencyByPackageName(packageName);
        if (dependency == null || data.isDependencyOfAnyType(dependency)) {
          return true;
        }
      }
    }
    return false;
  }

  @NotNull
  private static Set<JsTestRunConfigurationProducer<?>> findTestRunnerAsIndirectDependency(@NotNull Project project,
                                                                                           @NotNull VirtualFile fileOrDir,
                                                                                           @NotNull NotNullLazyValue<List<JsTestRunConfigurationProducer<?>>> allProducers) {
    Set<JsTestRunConfigurationProducer<?>> result = new HashSet<>(1);
    // Every node_modules directory up the tree is visited, because the callback always returns
    // true, so the result is the union over all of them.
    NodeModuleSearchUtil.processUpNodeModulesDirs(project, fileOrDir, nodeModulesDir -> {
      for (JsTestRunConfigurationProducer<?> producer : allProducers.getValue()) {
        if (isAnyPackageInstalled(nodeModulesDir, producer.getTestRunnerPackageDescriptor())
            && !isAnyPackageInstalled(nodeModulesDir, producer.getStopPackageDescriptor())) {
          result.add(producer);
        }
      }
      return true;
    });
    return result;
  }

  private static boolean isAnyPackageInstalled(@NotNull VirtualFile nodeModulesDir, @NotNull NodePackageDescriptor packageDescriptor) {
    // The first installed name decides the result: its paired dependency, if any, must also be
    // installed, and later names are not tried.
    for (String packageName : packageDescriptor.getPackageNames()) {
      if (isPackageInstalled(nodeModulesDir, packageName)) {
        String dependency = packageDescriptor.getDependencyByPackageName(packageName);
        return dependency == null || isPackageInstalled(nodeModulesDir, dependency);
      }
    }
    return false;
  }

  private static boolean isPackageInstalled(@NotNull VirtualFile nodeModulesDir, @NotNull String packageName) {
    // The package name is resolved as a relative path, so a name with a slash is looked up as
    // nested directories.
    VirtualFile packageDir = nodeModulesDir.findFileByRelativePath(packageName);
    return packageDir != null && packageDir.isDirectory() && packageDir.isValid();
  }

  public boolean isTestRunnerAvailableFor(@NotNull PsiElement element) {
    return !findProducers(element).isEmpty();
  }

  @NotNull
  public Set<JsTestRunConfigurationProducer<?>> findProducers(@NotNull PsiElement psiElement) {
    // A directory element is used as is; any other element uses the directory of its containing
    // file.
    PsiDirectory directory;
    if (psiElement instanceof PsiDirectory) {
      directory = (PsiDirectory)psiElement;
    }
    else {
      PsiFile file = psiElement.getContainingFile();
      directory = file != null ? file.getContainingDirectory() : null;
    }
    // Elements outside a file-backed directory get an empty set, and nothing is cached for them.
    if (directory == null) return Collections.emptySet();
    return CachedValuesManager.getCachedValue(directory, KEY, () -> {
      Project project = directory.getProject();
      Set<JsTestRunConfigurationProducer<?>> producers = findProducers(project, PsiUtilCore.getVirtualFile(directory));
      // The cached set is recomputed when node_modules directories change or when the package.json
      // modification tracker changes.
      return new CachedValueProvider.Result<>(producers, NodeModulesDirectoryManager.getInstance(project).getNodeModulesDirChangeTracker(),
                                              PackageJsonFileManager.getInstance(project).getModificationTracker());
    });
  }

  @NotNull
  private static Set<JsTestRunConfigurationProducer<?>> findProducers(@NotNull Project project, @Nullable VirtualFile fileOrDir) {
    // A directory with no VirtualFile yields the empty set.
    Set<JsTestRunConfigurationProducer<?>> producers = Collections.emptySet();
    if (fileOrDir != null) {
      // Created once here so that both searches share one lazily loaded extension list.
      NotNullLazyValue<List<JsTestRunConfigurationProducer<?>>> allProducers = NotNullLazyValue.createValue(JSTestRunnerManager::getAllProducers);

      producers = findTestRunnerAsDirectDependency(project, fileOrDir, allProducers);
      // Installed packages are consulted only when no producer is declared in any package.json.
      if (producers.isEmpty()) {
        producers = findTestRunnerAsIndirectDependency(project, fileOrDir, allProducers);
      }
    }
    return producers;
  }

  @NotNull
  static List<JsTestRunConfigurationProducer<?>> getAllProducers() {
    // Keeps only the JS test producers among all registered run configuration producers. The cast
    // to the wildcard-typed list is unchecked.
    Object filterValue = ContainerUtil.filterIsInstance(RunConfigurationProducer.EP_NAME.getExtensionList(), JsTestRunConfigurationProducer.class);
    return (List<JsTestRunConfigurationProducer<?>>)filterValue;
  }
}
