// Stand-in for the IDE platform's FileDocumentManager: only what this project calls.
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  /** Writes the open documents to their files; the stand-in keeps no documents. */
  public void saveAllDocuments() {
  }

  public com.intellij.openapi.editor.Document[] getUnsavedDocuments() {
    return new com.intellij.openapi.editor.Document[0];
  }

  public void saveDocument(com.intellij.openapi.editor.Document document) {
  }

  public com.intellij.openapi.vfs.VirtualFile getFile(com.intellij.openapi.editor.Document document) {
    return null;
  }

  public boolean isFileModified(com.intellij.openapi.vfs.VirtualFile file) {
    return false;
  }
}
