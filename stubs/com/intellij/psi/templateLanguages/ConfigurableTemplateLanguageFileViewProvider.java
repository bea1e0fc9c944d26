// Stand-in for the IDE platform's ConfigurableTemplateLanguageFileViewProvider: only what this project calls.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;

public interface ConfigurableTemplateLanguageFileViewProvider {
  Language getTemplateDataLanguage();
}
