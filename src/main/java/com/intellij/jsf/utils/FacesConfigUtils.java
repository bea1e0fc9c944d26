package com.intellij.jsf.utils;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsf.model.xml.FacesConfig;
import com.intellij.jsf.model.xml.FacesDomModelManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Faces-config files of a web facet.
 */
public final class FacesConfigUtils {
  private FacesConfigUtils() {
  }

  /** The faces-config files of the facet's module, in the order its models are found. */
  public static Set<XmlFile> getConfigurationFiles(WebFacet facet) {
    Module module = facet.getModule();
    // Insertion order is kept, and a file reached through two models is listed once.
    Set<XmlFile> files = new LinkedHashSet<>();
    for (FacesConfig config : FacesDomModelManager.getInstance(module.getProject()).getAllModels(module)) {
      XmlFile file = DomUtil.getFile(config);
      // Models not backed by a file are skipped.
      if (file != null) files.add(file);
    }
    return files;
  }

  /** Whether the faces-config is a class-path resource (META-INF/faces-config.xml) rather than one of the web application. */
  public static boolean isFacesConfigResource(XmlFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    VirtualFile parent = virtualFile == null ? null : virtualFile.getParent();
    // Only the parent folder's name is compared, case-sensitively; a file with no virtual file is
    // not a resource.
    return parent != null && "META-INF".equals(parent.getName());
  }
}
