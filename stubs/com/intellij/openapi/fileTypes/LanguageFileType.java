// Stand-in for the IDE platform's LanguageFileType: only what this project calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import javax.swing.Icon;

public abstract class LanguageFileType implements FileType {
  private final Language myLanguage;

  protected LanguageFileType(Language language) { myLanguage = language; }

  public final Language getLanguage() { return myLanguage; }

  public abstract @NotNull String getName();

  public abstract @NotNull String getDescription();

  public abstract @NotNull String getDefaultExtension();

  /**
   * There is no icon here, while the platform leaves getIcon for each file type to supply.
   */
  public Icon getIcon() {
    return null;
  }
}
