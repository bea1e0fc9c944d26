// Stand-in for the IDE platform's LanguageAwareArrangementEntry: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.lang.Language;

public interface LanguageAwareArrangementEntry extends ArrangementEntry {
  Language getLanguage();
}
