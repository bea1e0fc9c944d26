// Stand-in for the IDE platform's TemplateLanguageFileType: only what this project calls.
package com.intellij.openapi.fileTypes;

public interface TemplateLanguageFileType {
}
