// Stand-in for the IDE platform's FormattingModel: only what this project calls.
package com.intellij.formatting;

public interface FormattingModel {
  Block getRootBlock();

  FormattingDocumentModel getDocumentModel();
}
