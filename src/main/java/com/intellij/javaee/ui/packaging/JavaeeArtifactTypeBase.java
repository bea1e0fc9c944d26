package com.intellij.javaee.ui.packaging;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.ArtifactType;

/**
 * A Java EE artifact type: an archive (war, jar, ear) or its exploded folder.
 */
public abstract class JavaeeArtifactTypeBase extends ArtifactType {
  protected JavaeeArtifactTypeBase(String id, String title) {
    super(id, title);
  }

  /** Packages of the Java EE API that the application server provides (javax and jakarta). */
  private static final String[] STANDARD_API_PACKAGES = {"javax/servlet", "jakarta/servlet", "javax/ejb", "jakarta/ejb"};

  /** Whether the library is the Java EE API itself (one of its class roots holds a servlet or EJB API package). */
  public static boolean isStandardJavaeeLibrary(Library library) {
    // One matching class root is enough; a library with no class roots answers false.
    for (VirtualFile root : library.getFiles(OrderRootType.CLASSES)) {
      for (String apiPackage : STANDARD_API_PACKAGES) {
        if (root.findFileByRelativePath(apiPackage) != null) return true;
      }
    }
    return false;
  }

  /** Exploded folder types keep this; the archive types answer true. */
  public boolean isArchive() {
    // Only WarArtifactType overrides this among the types shown.
    return false;
  }
}
