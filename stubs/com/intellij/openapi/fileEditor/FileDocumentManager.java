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

  /** The file of a document; the stand-in ties documents to no files. */
  public com.intellij.openapi.vfs.VirtualFile getFile(com.intellij.openapi.editor.Document document) {
    return null;
  }

  /** A document of the text of an in-memory file or of a file on disk; none for a folder or a file that cannot be read. */
  public com.intellij.openapi.editor.Document getDocument(com.intellij.openapi.vfs.VirtualFile file) {
    if (file instanceof com.intellij.testFramework.LightVirtualFile light) {
      // Each call makes a new document, where the platform gives back the same one.
      return com.intellij.openapi.editor.EditorFactory.getInstance().createDocument(light.getContent());
    }
    try {
      return file == null || file.isDirectory() ? null
             : com.intellij.openapi.editor.EditorFactory.getInstance().createDocument(com.intellij.openapi.vfs.VfsUtilCore.loadText(file));
    }
    catch (java.io.IOException e) {
      return null;
    }
  }

  public com.intellij.openapi.editor.Document[] getUnsavedDocuments() {
    return new com.intellij.openapi.editor.Document[0];
  }

  public void saveDocument(com.intellij.openapi.editor.Document document) {
  }

  public boolean isFileModified(com.intellij.openapi.vfs.VirtualFile file) {
    return false;
  }

  /** Takes the document's text from its file again; the stand-in's documents are made from their files each time. */
  public void reloadFromDisk(com.intellij.openapi.editor.Document document) {
  }

  public boolean isDocumentUnsaved(com.intellij.openapi.editor.Document document) {
    return false;
  }
}
