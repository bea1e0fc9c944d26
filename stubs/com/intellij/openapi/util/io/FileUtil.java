// Stand-in for the IDE platform's FileUtil: only what this project calls.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public final class FileUtil {
  public static String getNameWithoutExtension(String name) {
    int i = name.lastIndexOf('.');
    return i < 0 ? name : name.substring(0, i);
  }
  /** The path of file as seen from the base folder, with ".." for each base folder left; null when either is empty. */
  public static String getRelativePath(String basePath, String filePath, char separator) {
    if (basePath.isEmpty() || filePath.isEmpty()) return null;
    String[] base = basePath.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
    String[] file = filePath.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
    // Parts are compared case-sensitively on every system; the platform's getRelativePath ignores
    // case where the file system does.
    int common = 0;
    while (common < base.length && common < file.length && base[common].equals(file[common])) common++;
    StringBuilder result = new StringBuilder();
    for (int i = common; i < base.length; i++) {
      if (!base[i].isEmpty()) result.append("..").append(separator);
    }
    for (int i = common; i < file.length; i++) {
      if (!file[i].isEmpty()) result.append(file[i]).append(separator);
    }
    return result.length() == 0 ? "." : result.substring(0, result.length() - 1);
  }

  /** Deletes the file or folder; false when something stays. */
  public static boolean deleteWithRenaming(File file) {
    // The platform renames the file before deleting it; this stub deletes it in place.
    return delete(file);
  }

  /** Deletes the file or the folder with all it holds; false when something stays. */
  public static boolean delete(Path path) {
    if (!Files.exists(path)) return true;
    try (Stream<Path> paths = Files.walk(path)) {
      for (Path each : paths.sorted(Comparator.reverseOrder()).toList()) {
        Files.deleteIfExists(each);
      }
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }

  public static boolean delete(File file) {
    return delete(file.toPath());
  }

  public static File createTempDirectory(String prefix, String suffix, boolean deleteOnExit) throws IOException {
    File dir = createTempDirectory(prefix, suffix);
    if (deleteOnExit) dir.deleteOnExit();
    return dir;
  }

  public static File createTempDirectory(String prefix, String suffix) throws IOException {
    // Files.createTempDirectory puts its random part after the given text, so the suffix does not
    // end the folder name as it does on the platform.
    return Files.createTempDirectory(prefix + suffix).toFile();
  }

  /** Creates the missing folders above the file. */
  public static boolean createParentDirs(File file) {
    File parent = file.getParentFile();
    return parent == null || parent.isDirectory() || parent.mkdirs();
  }

  /** The regular expression of an Ant pattern: "**" matches any text, "*" any text without "/", "?" one such character. */
  public static String convertAntToRegexp(String antPattern) {
    StringBuilder regexp = new StringBuilder();
    for (int i = 0; i < antPattern.length(); i++) {
      char c = antPattern.charAt(i);
      if (c == '*' && i + 1 < antPattern.length() && antPattern.charAt(i + 1) == '*') {
        regexp.append(".*");
        i++;
      }
      else if (c == '*') regexp.append("[^/]*");
      else if (c == '?') regexp.append("[^/]");
      else regexp.append(java.util.regex.Pattern.quote(String.valueOf(c)));
    }
    return regexp.toString();
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static String toCanonicalPath(String path) {
    if (path == null || path.isEmpty()) return path;
    return java.nio.file.Paths.get(toSystemIndependentName(path)).normalize().toString().replace(java.io.File.separatorChar, '/');
  }

  public static String toSystemDependentName(String path, char separatorChar) {
    return path.replace('/', separatorChar).replace('\\', separatorChar);
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar);
  }

  /** A path from the root: /a, \\server, C:/a or C:\\a. */
  public static boolean isAbsolute(String path) {
    return path.startsWith("/") || path.startsWith("\\") ||
           path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' && (path.charAt(2) == '/' || path.charAt(2) == '\\');
  }

  public static java.util.List<String> splitPath(String path) {
    java.util.List<String> result = new java.util.ArrayList<>();
    for (String part : path.split("[/\\\\]")) {
      if (!part.isEmpty()) result.add(part);
    }
    return result;
  }

  public static boolean filesEqual(File file1, File file2) {
    return java.util.Objects.equals(file1 == null ? null : file1.getAbsoluteFile().toPath().normalize(),
                                    file2 == null ? null : file2.getAbsoluteFile().toPath().normalize());
  }
}
