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

  /** By the file's own type where it tells one, else by the type's extension. */
  public boolean isFileOfType(VirtualFile file, FileType type) {
    FileType own = file.getFileType();
    return own != null ? own == type : type.getDefaultExtension().equalsIgnoreCase(file.getExtension());
  }

  public LanguageFileType findFileTypeByLanguage(com.intellij.lang.Language language) {
    return language.getAssociatedFileType();
  }

  private static final FileType UNKNOWN = () -> "UNKNOWN";

  /** The type plugin.xml registers for the extension (fileType, its extensions and field), else the unknown type. */
  public FileType getFileTypeByExtension(String extension) {
    try (java.io.InputStream in = FileTypeRegistry.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      org.w3c.dom.NodeList nodes = in == null ? null :
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("fileType");
      for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
        org.w3c.dom.Element element = (org.w3c.dom.Element)nodes.item(i);
        if (java.util.Arrays.asList(element.getAttribute("extensions").split(";")).contains(extension)) {
          return (FileType)Class.forName(element.getAttribute("implementationClass")).getField(element.getAttribute("fieldName")).get(null);
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return UNKNOWN;
  }

  /** The file's own type where it tells one, else the plain text type. */
  public FileType getFileTypeByFile(VirtualFile file) {
    FileType own = file.getFileType();
    return own != null ? own : UNKNOWN;
  }
}
