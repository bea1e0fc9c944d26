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
}
