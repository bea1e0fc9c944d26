// Stand-in for the IDE platform's FileTypeManager: the file types of the registered languages.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileTypeManager extends FileTypeRegistry {
  private static final FileTypeManager INSTANCE = new FileTypeManager();

  public static @NotNull FileTypeManager getInstance() {
    return INSTANCE;
  }

  /** The file type of a registered language whose default extension the name has, else null. */
  public @Nullable FileType getFileTypeByFileName(@NotNull String fileName) {
    String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
    for (Language language : Language.getRegisteredLanguages()) {
      LanguageFileType type = language.getAssociatedFileType();
      if (type != null && extension.equalsIgnoreCase(type.getDefaultExtension())) return type;
    }
    // Null where the platform gives its unknown type.
    return null;
  }

  public boolean isFileIgnored(@NotNull String name) {
    return false;
  }

  public @Nullable FileType findFileTypeByName(@NotNull String name) {
    for (Language language : Language.getRegisteredLanguages()) {
      LanguageFileType type = language.getAssociatedFileType();
      if (type != null && name.equals(type.getName())) return type;
    }
    return null;
  }
}
