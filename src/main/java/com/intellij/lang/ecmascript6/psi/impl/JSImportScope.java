/*
 * Narrows the package.json-based scope to files an import from the context file could reach.
 * Project files are dropped when they belong to a library or to the predefined JS and Flow
 * libraries. A node_modules file passes if it is a Node core module file. Otherwise it must pass
 * the parent check and the module-status check, and then lie under the auto-installed typings
 * directory or the global node_modules, or sit in a node_modules tree whose outermost node_modules
 * folder sits in a directory containing the context. The constructor resolves these directories
 * once, so each check is only a lookup.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Custom scope for import: it doesn't just accept everything under node_module root,
 * but check accessibility from {@code context}
 *
 * Also, scope uses modules from package.json to check the scope
 */
public final class JSImportScope extends JSNodeModulesHandlerScope {
  @NotNull
  private final ProjectFileIndex myIndex;
  @NotNull
  private final PsiManager myPsiManager;
  @NotNull
  private final Set<VirtualFile> myPredefinedLibraryFiles;
  @NotNull
  private final VirtualFile myDirectoryOfContext;
  @Nullable
  private final VirtualFile myGlobalNodeModules;
  @Nullable
  private final VirtualFile myAutoInstalledTyping;

  public JSImportScope(@NotNull Project project,
                       @NotNull VirtualFile contextFile,
                       @NotNull GlobalSearchScope baseScope,
                       @Nullable JSModuleStatusOwner.ModuleStatus status) {
    super(project, contextFile, baseScope, status);
    myPsiManager = PsiManager.getInstance(project);
    myIndex = ProjectFileIndex.getInstance(project);
    // Both predefined sets are merged so isAcceptableProjectFile rejects either kind with one hash
    // lookup.
    Set<VirtualFile> predefinedLibraryFiles = new HashSet<>(JSCorePredefinedLibrariesProvider.getAllJSPredefinedLibraryFiles());
    predefinedLibraryFiles.addAll(JSCorePredefinedLibrariesProvider.getFlowJSPredefinedLibraryFiles());
    myPredefinedLibraryFiles = predefinedLibraryFiles;
    myDirectoryOfContext = contextFile.getParent();
    VirtualFile globalCandidate = TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory();
    // The global node_modules is taken as the parent of the global types directory; a missing or
    // invalid directory leaves null, which turns that shortcut off.
    myGlobalNodeModules = globalCandidate != null && globalCandidate.isValid() ? globalCandidate.getParent() : null;
    String dir = TypeScriptExternalDefinitionsRegistry.Companion.getRootDefinitionsDir();
    // Null when no definitions directory is configured or the path is not found on the context
    // file's file system.
    myAutoInstalledTyping = dir != null ? contextFile.getFileSystem().findFileByPath(dir) : null;
  }

  @Override
  protected boolean isAcceptableProjectFile(@NotNull VirtualFile toCheck) {
    return super.isAcceptableProjectFile(toCheck) &&
           !myIndex.isInLibrary(toCheck) &&
           !myPredefinedLibraryFiles.contains(toCheck);
  }

  @Override
  protected boolean isAcceptableNodeModulesFile(@NotNull VirtualFile toCheck,
                                                @NotNull NodeModuleUtil.NodeModuleStructure structure) {
    Project project = getProject();
    // Core module files are accepted before the package.json and module-status checks, so they
    // never depend on declared dependencies.
    if (project != null && NodeCoreLibraryManager.getInstance(project).isCoreModuleLibraryFile(toCheck)) {
      return true;
    }
    if (super.isAcceptableNodeModulesFile(toCheck, structure) && isAcceptableModuleStatus(toCheck, myPsiManager)) {
      // Strict ancestry: the typings directory itself is not accepted, only files below it.
      if (myAutoInstalledTyping != null && VfsUtilCore.isAncestor(myAutoInstalledTyping, toCheck, true)) return true;

      VirtualFile nodeModules = structure.nodeModules;
      if (myGlobalNodeModules != null && nodeModules.equals(myGlobalNodeModules)) return true;

      // Example: for /a/node_modules/x/node_modules/y the outermost node_modules is
      // /a/node_modules, its parent is /a, and the file is accepted when the context directory is
      // /a or anywhere below it.
      nodeModules = findTopNodeModules(nodeModules);
      VirtualFile parent = nodeModules.getParent();
      return parent != null && VfsUtilCore.isAncestor(parent, myDirectoryOfContext, false);
    }
    else {
      return false;
    }
  }

  @NotNull
  private static VirtualFile findTopNodeModules(@NotNull VirtualFile nodeModules) {
    VirtualFile last = nodeModules;
    while (nodeModules != null) {
      CharSequence name = nodeModules.getNameSequence();
      if (StringUtil.equals(name, "node_modules")) last = nodeModules;
      nodeModules = nodeModules.getParent();
    }

    return last;
  }

  private boolean isAcceptableModuleStatus(@NotNull VirtualFile file,
                                           @NotNull PsiManager manager) {
    // Files that do not parse into a module-status owner are never acceptable.
    PsiFile psiFile = manager.findFile(file);
    if (!(psiFile instanceof JSModuleStatusOwner)) {
      return false;
    }
    // With no requested status only CommonJS modules qualify.
    if (myStatus == null) {
      return ((JSModuleStatusOwner)psiFile).isCommonJSModule();
    }
    JSModuleStatusOwner.ModuleStatus currentStatus = ((JSModuleStatusOwner)psiFile).getModuleStatus();
    // An ES6 request also accepts TypeScript definition files whatever their own status; any other
    // status must match exactly.
    return myStatus == JSModuleStatusOwner.ModuleStatus.ES6 ?
           (TypeScriptUtil.isDefinitionFile(file) || myStatus == currentStatus) :
           myStatus == currentStatus;
  }

}
