// Stand-in for the IDE platform's TemplateLanguage: only what this project calls.
package com.intellij.psi.templateLanguages;

public interface TemplateLanguage {
}
