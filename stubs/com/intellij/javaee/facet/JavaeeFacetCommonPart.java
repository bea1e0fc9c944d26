// Stand-in for the Java EE plug-in's JavaeeFacetCommonPart: only what this project calls. A descriptor is the
// configured file of its kind, else WEB-INF/<its file name> under one of the facet's roots.
package com.intellij.javaee.facet;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.descriptors.ConfigFileInfoSet;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wraps the facet's configured descriptor container so that a lookup falls back to WEB-INF files
 * under the facet roots; listeners are only stored, and cleared on dispose, never notified, and
 * the tracker never changes.
 */
public class JavaeeFacetCommonPart implements Disposable {
  private final List<JavaeeFacetListener> myListeners = new ArrayList<>();
  private final JavaeeFacet<?> myFacet;
  private final ConfigFileContainer myConfigured;
  private final ConfigFileContainer myContainer = new ConfigFileContainer() {
    @Override
    public com.intellij.util.descriptors.ConfigFile getConfigFile(com.intellij.util.descriptors.ConfigFileMetaData metaData) {
      com.intellij.util.descriptors.ConfigFile configured = myConfigured.getConfigFile(metaData);
      // A configured entry with no file falls through to the WEB-INF search, where the first root
      // holding the file wins.
      if (configured != null && configured.getVirtualFile() != null) return configured;
      for (VirtualFile root : myFacet.getFacetRoots()) {
        VirtualFile file = root.findFileByRelativePath("WEB-INF/" + metaData.getFileName());
        if (file != null) return configFile(metaData, file);
      }
      return null;
    }

    @Override
    public com.intellij.util.descriptors.ConfigFile[] getConfigFiles() {
      return myConfigured.getConfigFiles();
    }
  };

  private com.intellij.util.descriptors.ConfigFile configFile(com.intellij.util.descriptors.ConfigFileMetaData metaData, VirtualFile file) {
    return new com.intellij.util.descriptors.ConfigFile() {
      @Override
      public com.intellij.psi.xml.XmlFile getPsiFile() {
        com.intellij.openapi.project.Project project = myFacet.getModule().getProject();
        return project != null && com.intellij.psi.PsiManager.getInstance(project).findFile(file) instanceof com.intellij.psi.xml.XmlFile xml ? xml : null;
      }

      @Override
      public com.intellij.util.descriptors.ConfigFileMetaData getMetaData() {
        return metaData;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }
    };
  }

  public JavaeeFacetCommonPart(JavaeeFacet<?> facet, ConfigFileMetaDataProvider metaDataProvider, ConfigFileInfoSet descriptors) {
    myFacet = facet;
    myConfigured = com.intellij.util.descriptors.ConfigFileFactory.getInstance().createConfigFileContainer(facet.getModule().getProject(), metaDataProvider, descriptors);
  }

  public ConfigFileContainer getDescriptorsContainer() {
    return myContainer;
  }

  public ModificationTracker getModificationTracker() {
    return ModificationTracker.NEVER_CHANGED;
  }

  public void addListener(JavaeeFacetListener listener) {
    myListeners.add(listener);
  }

  public void removeListener(JavaeeFacetListener listener) {
    myListeners.remove(listener);
  }

  public void initFacet() {
  }

  /** The configured descriptor files found; a new list the caller may add to. */
  public Collection<VirtualFile> getDescriptors() {
    Collection<VirtualFile> files = new ArrayList<>();
    for (com.intellij.util.descriptors.ConfigFile file : myConfigured.getConfigFiles()) {
      if (file.getVirtualFile() != null) files.add(file.getVirtualFile());
    }
    return files;
  }

  @Override
  public void dispose() {
    myListeners.clear();
  }
}
