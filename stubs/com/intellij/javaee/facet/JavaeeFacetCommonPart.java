// Stand-in for the Java EE plug-in's JavaeeFacetCommonPart: only what this project calls; it finds no descriptor files.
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

public class JavaeeFacetCommonPart implements Disposable {
  private final List<JavaeeFacetListener> myListeners = new ArrayList<>();
  private final ConfigFileContainer myContainer = new ConfigFileContainer() {
    @Override
    public com.intellij.util.descriptors.ConfigFile getConfigFile(com.intellij.util.descriptors.ConfigFileMetaData metaData) {
      return null;
    }

    @Override
    public com.intellij.util.descriptors.ConfigFile[] getConfigFiles() {
      return new com.intellij.util.descriptors.ConfigFile[0];
    }
  };

  public JavaeeFacetCommonPart(JavaeeFacet<?> facet, ConfigFileMetaDataProvider metaDataProvider, ConfigFileInfoSet descriptors) {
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

  /** The descriptor files found; a new list the caller may add to. */
  public Collection<VirtualFile> getDescriptors() {
    return new ArrayList<>();
  }

  @Override
  public void dispose() {
    myListeners.clear();
  }
}
