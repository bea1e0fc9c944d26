package com.intellij.lang.ecmascript6.resolve;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves the module paths of require and import calls to files, the way Node.js looks them up.
 */
public final class JSFileReferencesUtil {
  /** The extensions tried after a module path that names no existing file, in this order. */
  private static final String[] EXTENSIONS = {".js", ".mjs", ".cjs", ".jsx", ".ts", ".tsx", ".d.ts", ".json"};

  private JSFileReferencesUtil() {
  }

  /**
   * The files a module path names, seen from the file: a path starting with "./", "../" or "/" is taken from the
   * file's folder (or the file system root); any other name is looked up in the node_modules folders of the file's
   * folder and the folders above it, nearest first. A path names the file itself, else the file with one of the
   * script extensions added, else the index file of the folder it names. Empty when nothing is found.
   */
  @NotNull
  public static List<PsiElement> resolveModuleReference(@NotNull PsiFile context, @NotNull String path) {
    List<PsiElement> result = new ArrayList<>();
    // The original file is used, so a copy of the file (as made for completion) resolves from the
    // real file's folder.
    VirtualFile file = context.getOriginalFile().getVirtualFile();
    VirtualFile dir = file == null ? null : file.getParent();
    // A file with no folder, or an empty path, gives an empty list.
    if (dir == null || path.isEmpty()) return result;
    PsiManager manager = PsiManager.getInstance(context.getProject());
    if (path.startsWith("/")) {
      // An absolute path goes to the local file system as written, with no folder involved.
      addModule(LocalFileSystem.getInstance().findFileByPath(path), manager, result);
    }
    else if (path.equals(".") || path.equals("..") || path.startsWith("./") || path.startsWith("../")) {
      // "." and ".." are relative too. They name the folder itself or its parent, which then
      // resolve to their index file.
      addModule(dir, path, manager, result);
    }
    else {
      // The walk stops at the first node_modules level that gives a file, so a match nearer the
      // file hides those above it.
      for (VirtualFile current = dir; current != null && result.isEmpty(); current = current.getParent()) {
        VirtualFile nodeModules = current.findChild("node_modules");
        if (nodeModules != null && nodeModules.isDirectory()) addModule(nodeModules, path, manager, result);
      }
    }
    return result;
  }

  /** As for the file the place is in; empty for a place in no file. */
  @NotNull
  public static List<PsiElement> resolveModuleReference(@NotNull PsiElement place, @NotNull String path) {
    PsiFile file = place.getContainingFile();
    return file == null ? new ArrayList<>() : resolveModuleReference(file, path);
  }

  /**
   * The files the module path in a string literal names, seen from the literal's file.
   */
  @NotNull
  public static List<PsiElement> resolveModuleReferences(@NotNull PsiElement literal) {
    PsiFile file = literal.getContainingFile();
    return file == null ? new ArrayList<>() : resolveModuleReference(file, StringUtil.unquoteString(literal.getText()));
  }

  private static void addModule(@NotNull VirtualFile dir, @NotNull String path, @NotNull PsiManager manager,
                                @NotNull List<PsiElement> result) {
    // A folder found here can still lose to a file with an extension. For "./lib", when both lib/
    // and lib.js exist, lib.js wins.
    VirtualFile target = dir.findFileByRelativePath(path);
    if (target == null || target.isDirectory()) {
      for (String extension : EXTENSIONS) {
        VirtualFile withExtension = dir.findFileByRelativePath(path + extension);
        // Folders named like x.js are passed over.
        if (withExtension != null && !withExtension.isDirectory()) {
          target = withExtension;
          break;
        }
      }
    }
    addModule(target, manager, result);
  }

  private static void addModule(VirtualFile target, @NotNull PsiManager manager, @NotNull List<PsiElement> result) {
    if (target == null) return;
    // A folder resolves to its first index file in EXTENSIONS order, so index.ts comes before
    // index.d.ts. With no index file, it gives nothing.
    if (target.isDirectory()) {
      for (String extension : EXTENSIONS) {
        VirtualFile index = target.findChild("index" + extension);
        if (index != null && !index.isDirectory()) {
          target = index;
          break;
        }
      }
      if (target.isDirectory()) return;
    }
    PsiFile psiFile = manager.findFile(target);
    if (psiFile != null) result.add(psiFile);
  }

  /**
   * The shortest path to the file from one of the folders it lies in, parts joined by "/"; null when it lies in none.
   * Unless asked to keep it, a script extension is taken off the path.
   */
  @org.jetbrains.annotations.Nullable
  public static String getShortestPathInContexts(@NotNull VirtualFile file, @NotNull java.util.Collection<VirtualFile> contexts, boolean keepExtension) {
    String shortest = null;
    for (VirtualFile context : contexts) {
      String path = com.intellij.openapi.vfs.VfsUtilCore.getRelativePath(file, context, '/');
      // An empty path means the file is a context itself, and it is skipped. On equal lengths, the
      // first context wins.
      if (path != null && !path.isEmpty() && (shortest == null || path.length() < shortest.length())) shortest = path;
    }
    // Folders keep their name untouched.
    if (shortest == null || keepExtension || file.isDirectory()) return shortest;
    return com.intellij.javascript.JSFileReference.getFileNameWithoutExtension(shortest, com.intellij.javascript.JSFileReference.IMPLICIT_EXTENSIONS);
  }

  /**
   * The modules a module path resolves to: what its last reference (the whole path) resolves to.
   */
  @org.jetbrains.annotations.NotNull
  public static java.util.Collection<PsiElement> getMostPriorityModules(@org.jetbrains.annotations.NotNull PsiElement context,
                                                                       com.intellij.psi.PsiReference @org.jetbrains.annotations.NotNull [] references) {
    // The walk runs from the last reference backwards. The first one that resolves to something
    // wins, so earlier references are used only when later ones give nothing.
    for (int i = references.length - 1; i >= 0; i--) {
      java.util.List<PsiElement> result = new java.util.ArrayList<>();
      if (references[i] instanceof com.intellij.psi.PsiPolyVariantReference poly) {
        for (com.intellij.psi.ResolveResult r : poly.multiResolve(false)) {
          // Results with no element are skipped.
          if (r.getElement() != null) result.add(r.getElement());
        }
      }
      else {
        PsiElement resolved = references[i].resolve();
        if (resolved != null) result.add(resolved);
      }
      if (!result.isEmpty()) return result;
    }
    return java.util.Collections.emptyList();
  }
}
