package com.intellij.lang.javascript.service;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Collects what a language service must be told about the files of a project.
 */
public final class JSHighlightingInfoBuilder {
  /**
   * Static helpers only; never instantiated.
   */
  private JSHighlightingInfoBuilder() {
  }

  /**
   * The files open in editors that the condition accepts, with their documents (files without a document are left out).
   */
  public static @NotNull Map<VirtualFile, Document> getFilteredOpenedFiles(@NotNull Project project, @NotNull Predicate<? super VirtualFile> condition) {
    // LinkedHashMap keeps the order getOpenFiles gives, so files are handed on in that order.
    Map<VirtualFile, Document> result = new LinkedHashMap<>();
    FileDocumentManager documentManager = FileDocumentManager.getInstance();
    for (VirtualFile file : FileEditorManager.getInstance(project).getOpenFiles()) {
      // Invalid files are skipped before the condition runs, so the condition only ever sees valid
      // files.
      if (!file.isValid() || !condition.test(file)) continue;
      Document document = documentManager.getDocument(file);
      if (document != null) result.put(file, document);
    }
    return result;
  }

  /**
   * Open files and unsaved documents that the condition accepts.
   */
  public static @NotNull JSLanguageServiceUpdateContext createUpdateContext(@NotNull Project project, @NotNull Predicate<? super VirtualFile> condition) {
    // A file both open and unsaved ends up in both maps; unsaved documents with no file or an
    // invalid one are dropped.
    Map<VirtualFile, Document> unsaved = new HashMap<>();
    FileDocumentManager documentManager = FileDocumentManager.getInstance();
    for (Document document : documentManager.getUnsavedDocuments()) {
      VirtualFile file = documentManager.getFile(document);
      if (file != null && file.isValid() && condition.test(file)) unsaved.put(file, document);
    }
    // The time stamp map starts empty but is a mutable HashMap, so it can be filled after the
    // context is made.
    return new JSLanguageServiceUpdateContext(new HashMap<>(), getFilteredOpenedFiles(project, condition), unsaved);
  }

  /**
   * The content root and the source root of the file's module, as paths; the file's folder stands for a root it is
   * not under.
   */
  public static @NotNull Pair<String, String> getModuleInfo(@NotNull Project project, @NotNull VirtualFile file) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    VirtualFile parent = file.getParent();
    // A file with no parent stands for itself.
    String fallback = parent != null ? parent.getPath() : file.getPath();
    // Example: /p/src/a.js with content root /p and source root /p/src gives ("/p", "/p/src");
    // outside any module it gives ("/p/src", "/p/src").
    VirtualFile contentRoot = index.getContentRootForFile(file);
    VirtualFile sourceRoot = index.getSourceRootForFile(file);
    return Pair.create(contentRoot != null ? contentRoot.getPath() : fallback, sourceRoot != null ? sourceRoot.getPath() : fallback);
  }
}
