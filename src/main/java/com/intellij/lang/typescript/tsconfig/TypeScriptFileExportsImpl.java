/*
 * Walks a module's import declarations to the files they resolve to, starting from one root file,
 * so that an import graph can follow them. getRootFiles gives only that root. getOutFiles gives,
 * for any file it is asked about, the files that hold what each from clause resolves to.
 * includesInPattern narrows files by the config's include patterns only when a config is given.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The files a module leads to through its import declarations, from one root file: what the import graph of that
 * module is built from.
 */
public final class TypeScriptFileExportsImpl implements TypeScriptFileImports {
  @NotNull private final Project myProject;
  /**
   * Null when the graph is built without a config; includesInPattern then lets every file in.
   */
  @Nullable private final TypeScriptConfig myConfig;
  @NotNull private final VirtualFile myRoot;

  private TypeScriptFileExportsImpl(@NotNull Project project, @Nullable TypeScriptConfig config, @NotNull VirtualFile root) {
    myProject = project;
    myConfig = config;
    myRoot = root;
  }

  @NotNull
  public static TypeScriptFileExportsImpl create(@NotNull Project project, @Nullable TypeScriptConfig config, @NotNull VirtualFile root) {
    return new TypeScriptFileExportsImpl(project, config, root);
  }

  @Override
  public @NotNull Set<VirtualFile> getRootFiles() {
    // The walk starts from this one file alone; callers that want more roots supply their own set.
    return Collections.singleton(myRoot);
  }

  /** The files the import declarations of the file resolve to. */
  @Override
  public @NotNull Set<VirtualFile> getOutFiles(@NotNull VirtualFile file) {
    // Without a PSI file there are no declarations to read, so the file leads nowhere.
    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
    if (psiFile == null) return Collections.emptySet();
    Set<VirtualFile> result = new LinkedHashSet<>();
    for (ES6ImportDeclaration declaration : ES6ImportPsiUtil.getImportDeclarations(psiFile)) {
      ES6FromClause clause = declaration.getFromClause();
      // A declaration without a from clause names no module and adds nothing.
      if (clause == null) continue;
      // A clause may resolve to several elements, and each counts through the file that holds it.
      // The linked set keeps the order in which files are first reached and drops a file that
      // several imports reach again.
      for (PsiElement module : clause.resolveReferencedElements()) {
        PsiFile moduleFile = module.getContainingFile();
        VirtualFile virtualFile = moduleFile == null ? null : moduleFile.getVirtualFile();
        if (virtualFile != null) result.add(virtualFile);
      }
    }
    return result;
  }

  /** Every file counts, unless the config's include patterns leave it out. */
  @Override
  public boolean includesInPattern(@NotNull VirtualFile file) {
    // A null config, or one whose include list is empty, lets every file in. Otherwise a file
    // passes only if the include matchers accept its path.
    return myConfig == null || myConfig.getIncludePatterns().isEmpty() ||
           TypeScriptConfigUtil.getIncludeMatchers(myConfig).matches(file.toNioPath());
  }
}
