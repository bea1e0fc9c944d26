// Stand-in for the IDE platform's FacetBasedFrameworkDetector: only what this project calls.
package com.intellij.framework.detection;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.util.indexing.FileContent;

import java.util.Collection;
import java.util.List;

public abstract class FacetBasedFrameworkDetector<F extends Facet, C> {
  /**
   * The id is not kept here, unlike the platform, which stores it as the detector's id.
   */
  protected FacetBasedFrameworkDetector(String detectorId) {
  }

  public abstract FacetType<F, C> getFacetType();

  public abstract FileType getFileType();

  public abstract ElementPattern<FileContent> createSuitableFilePattern();

  protected C createConfiguration(Collection<VirtualFile> files) {
    return getFacetType().createDefaultConfiguration();
  }

  /** The frameworks the new files show; the host sets facets up, so none are described here. */
  public List<? extends DetectedFrameworkDescription> detect(Collection<VirtualFile> newFiles, FrameworkDetectionContext context) {
    return List.of();
  }
}
