// Stand-in for the IDE platform's FileTemplate: only what this project calls.
package com.intellij.ide.fileTemplates;

public interface FileTemplate {
  String getText();
}
