// Stand-in for the IDE platform's PsiDocumentManager: only what this project calls. Documents here hold no pending
// changes, so a commit has nothing to do.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiDocumentManager {

  private static final PsiDocumentManager INSTANCE = new PsiDocumentManager() {};

  public static @NotNull PsiDocumentManager getInstance(@NotNull Project project) {
    PsiDocumentManager manager = project.getService(PsiDocumentManager.class);
    return manager != null ? manager : INSTANCE;
  }

  public void commitDocument(@NotNull Document document) {
  }

  /** The file of the document; documents here are bound to no file. */
  public PsiFile getPsiFile(@NotNull Document document) {
    return null;
  }

  public @Nullable Document getDocument(@NotNull PsiFile file) {
    // Always null here; the platform gives the file's document.
    return null;
  }

  public void doPostponedOperationsAndUnblockDocument(@NotNull Document document) {
  }

  public Document[] getUncommittedDocuments() {
    return new Document[0];
  }

  public void commitAllDocuments() {
  }

  /** The files (and those in the folders among them) are read anew the next time their PSI is asked for. */
  public void reparseFiles(@NotNull java.util.Collection<? extends com.intellij.openapi.vfs.VirtualFile> files, boolean includeOpenFiles) {
    PsiManager.reparse(files);
  }
}
