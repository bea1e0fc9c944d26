// Stand-in for the IDE platform's DocumentReferenceManager: only what this project calls.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;

/**
 * Makes a new reference per call; the platform reuses one per document.
 */
public class DocumentReferenceManager {
  private static final DocumentReferenceManager INSTANCE = new DocumentReferenceManager();

  public static DocumentReferenceManager getInstance() {
    return INSTANCE;
  }

  public DocumentReference create(com.intellij.openapi.vfs.VirtualFile file) {
    return new DocumentReference() { };
  }

  public DocumentReference create(Document document) {
    return new DocumentReference() { };
  }
}
