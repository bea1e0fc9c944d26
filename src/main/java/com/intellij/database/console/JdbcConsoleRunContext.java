package com.intellij.database.console;

import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.util.PathsList;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * The class path of a console process that serves JDBC: the jars (or class folders) its classes come from.
 */
public final class JdbcConsoleRunContext {
  private JdbcConsoleRunContext() {
  }

  /** The utilities the process uses: the annotations and, when asked, Groovy for values written as scripts. */
  public static void addUtilJars(@NotNull PathsList cp, boolean addGroovy) {
    addClassJar(cp, JdbcConsoleRunContext.class, "org.jetbrains.annotations.NotNull");
    if (addGroovy) addClassJar(cp, JdbcConsoleRunContext.class, "groovy.lang.GroovyShell");
  }

  /** The remote JDBC layer the process serves: the remote interfaces and their implementations. */
  public static void addJdbcConsoleJars(@NotNull PathsList cp) {
    addClassJar(cp, JdbcConsoleRunContext.class, RemoteConnection.class.getName());
    addClassJar(cp, JdbcConsoleRunContext.class, JdbcRemoteObject.class.getName());
  }

  /**
   * Adds the jar or class folder that holds the named class, as the anchor's class loader finds it; a class it does not
   * find adds nothing.
   */
  public static void addClassJar(@NotNull PathsList cp, @NotNull Class<?> anchor, @NotNull String className) {
    // A class is looked up as its resource: "groovy.lang.GroovyShell" becomes
    // "groovy/lang/GroovyShell.class".
    final String resource = className.replace('.', '/') + ".class";
    // A class of the bootstrap loader has a null class loader, so the system loader is asked
    // instead.
    final ClassLoader loader = anchor.getClassLoader() != null ? anchor.getClassLoader() : ClassLoader.getSystemClassLoader();
    final URL url = loader.getResource(resource);
    if (url == null) return;
    try {
      if ("jar".equals(url.getProtocol())) {
        final String file = url.getFile();
        // A jar URL's file part reads "file:/lib/x.jar!/a/B.class". The part before "!/" is the
        // jar's own URI.
        cp.add(new File(new URI(file.substring(0, file.indexOf("!/")))).getPath());
      }
      else if ("file".equals(url.getProtocol())) {
        final String path = new File(url.toURI()).getPath();
        // Cuts the resource and its separator off the file path, leaving the class folder:
        // "/out/a/B.class" less "a/B.class" and one separator gives "/out".
        cp.add(path.substring(0, path.length() - resource.length() - 1));
      }
    }
    catch (URISyntaxException ignored) {
      // a location that is no file is left off the class path
    }
  }
}
