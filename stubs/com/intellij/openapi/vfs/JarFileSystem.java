// Stand-in for the IDE platform's JarFileSystem: entries of a jar are paths like "/libs/a.jar!/x/Y.class".
package com.intellij.openapi.vfs;

public class JarFileSystem extends VirtualFileSystem {
  public static final String JAR_SEPARATOR = "!/";
  private static final JarFileSystem ourInstance = new JarFileSystem();

  public static JarFileSystem getInstance() {
    return ourInstance;
  }

  /** The jar on the local disk that holds the entry, or null for a file outside a jar. */
  public VirtualFile getLocalByEntry(VirtualFile entry) {
    String path = entry.getPath();
    int separator = path.indexOf(JAR_SEPARATOR);
    if (separator < 0) return null;
    String jarPath = path.substring(0, separator);
    return new VirtualFile() {
      @Override
      public String getName() {
        return jarPath.substring(jarPath.lastIndexOf('/') + 1);
      }

      @Override
      public String getPath() {
        return jarPath;
      }

      @Override
      public boolean isDirectory() {
        return false;
      }

      @Override
      public boolean equals(Object o) {
        return o instanceof VirtualFile file && !file.isDirectory() && jarPath.equals(file.getPath());
      }

      @Override
      public int hashCode() {
        return jarPath.hashCode();
      }
    };
  }

  @Override
  public String getProtocol() {
    return "jar";
  }

  @Override
  public VirtualFile findFileByPath(String path) {
    // Always null here, so getJarRootForLocalFile is too; the platform finds the entry inside the
    // jar.
    return null;
  }

  /** The root inside the jar file. */
  public VirtualFile getJarRootForLocalFile(VirtualFile jar) {
    return findFileByPath(jar.getPath() + JAR_SEPARATOR);
  }

  /** The jar that holds the entry. */
  public VirtualFile getVirtualFileForJar(VirtualFile entry) {
    return getLocalByEntry(entry);
  }
}
