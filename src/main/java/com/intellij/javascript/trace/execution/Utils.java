package com.intellij.javascript.trace.execution;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

/**
 * Where the trace server scripts are: in the "spy-js" folder next to the plug-in's classes, the scripts for normal
 * runs at its top and the readable ones, for debugging the server itself, in its "debug" folder.
 */
public final class Utils {
  private Utils() {
  }

  /** The last part of the URL's path, without its query or fragment: "a.min.js" of "http://h/js/a.min.js?v=1". */
  public static @NotNull String getFileNameWithExtension(@NotNull String url) {
    // Cuts from the first ? or # to the end first, so a slash inside the query cannot move the
    // split: "a.js?p=x/y" gives "a.js".
    String path = url.replaceFirst("[?#].*$", "");
    // With no slash, lastIndexOf gives -1 and the whole path is kept; a URL ending in a slash
    // gives an empty name.
    return path.substring(path.lastIndexOf('/') + 1);
  }

  static @NotNull String getServerScriptPath(@NotNull String scriptName, boolean release) {
    File classes;
    try {
      // toURI decodes escapes such as %20; when the location is not a valid URI, the raw path is
      // used with its escapes.
      classes = new File(Utils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
    catch (URISyntaxException e) {
      classes = new File(Utils.class.getProtectionDomain().getCodeSource().getLocation().getPath());
    }
    // Whether the classes are in a folder or a jar, spy-js sits beside them in the same parent.
    File scripts = new File(classes.getParentFile(), "spy-js");
    return new File(release ? scripts : new File(scripts, "debug"), scriptName).getPath();
  }
}
