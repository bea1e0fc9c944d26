// Stand-in for the IDE platform's ReadOnlyLightVirtualFile: only what this project calls.
package com.intellij.testFramework;

import com.intellij.lang.Language;

public class ReadOnlyLightVirtualFile extends LightVirtualFile {
  public ReadOnlyLightVirtualFile(String name, Language language, CharSequence content) {
    super(name, language, content);
  }
}
