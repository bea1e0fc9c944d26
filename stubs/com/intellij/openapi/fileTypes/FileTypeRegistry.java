// Stand-in for the IDE platform's FileTypeRegistry: only what this project calls.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.util.io.ByteSequence;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileTypeRegistry {
  /** Tells a file's type from its first bytes, where its name does not. */
  public interface FileTypeDetector {
    FileType detect(VirtualFile file, ByteSequence firstBytes, CharSequence firstCharsIfText);

    default int getDesiredContentPrefixLength() {
      return 1024;
    }
  }

  private static final FileTypeRegistry INSTANCE = new FileTypeRegistry() {};

  public static FileTypeRegistry getInstance() {
    return INSTANCE;
  }

  /** By the file's own type where it tells a registered one, else (the platform's own types) by the type's extension. */
  public boolean isFileOfType(VirtualFile file, FileType type) {
    FileType own = file.getFileType();
    // Falls back to the type's default extension, where the platform compares the file's type
    // alone.
    return own != null && own != UNKNOWN ? own == type : type.getDefaultExtension().equalsIgnoreCase(file.getExtension());
  }

  public LanguageFileType findFileTypeByLanguage(com.intellij.lang.Language language) {
    return language.getAssociatedFileType();
  }

  /** The type of a file no registered type claims: binary, as an image is. */
  private static final FileType UNKNOWN = new FileType() {
    @Override
    public String getName() {
      return "UNKNOWN";
    }

    @Override
    public boolean isBinary() {
      return true;
    }
  };

  /** The type plugin.xml registers for the extension (fileType, its extensions and field), else the unknown type. */
  public FileType getFileTypeByExtension(String extension) {
    for (java.util.Map<String, String> fileType : com.intellij.ide.plugins.PluginLauncher.registrations("fileType")) {
      if (java.util.Arrays.asList(fileType.getOrDefault("extensions", "").split(";")).contains(extension)) {
        try {
          return (FileType)Class.forName(fileType.get("implementationClass")).getField(fileType.get("fieldName")).get(null);
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return UNKNOWN;
  }

  /** The file's own type where it tells one, else the plain text type. */
  public FileType getFileTypeByFile(VirtualFile file) {
    FileType own = file.getFileType();
    return own != null ? own : UNKNOWN;
  }
}
