// Stand-in for the IDE platform's FormattingDocumentModel: only what this project calls.
package com.intellij.formatting;

public interface FormattingDocumentModel {
}
