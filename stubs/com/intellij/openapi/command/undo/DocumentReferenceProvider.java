// Stand-in for the IDE platform's DocumentReferenceProvider: only what this project calls.
package com.intellij.openapi.command.undo;

import java.util.Collection;

public interface DocumentReferenceProvider {
  Collection<DocumentReference> getDocumentReferences();
}
