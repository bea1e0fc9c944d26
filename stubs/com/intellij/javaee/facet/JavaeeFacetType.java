// Stand-in for the Java EE plug-in's JavaeeFacetType: only what this project calls.
package com.intellij.javaee.facet;

import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;

/**
 * The provider hands back the constructor's descriptor metadata unchanged; getArtifactTypes lists
 * the exploded type before the archive type.
 */
public abstract class JavaeeFacetType<F extends JavaeeFacet, C> extends FacetType<F, C> {
  private final ConfigFileMetaDataProvider myMetaDataProvider;

  protected JavaeeFacetType(FacetTypeId<F> id, String stringId, String presentableName, ConfigFileMetaData... descriptors) {
    super(id, stringId, presentableName);
    myMetaDataProvider = () -> descriptors;
  }

  public ConfigFileMetaDataProvider getDescriptorsMetaDataProvider() {
    return myMetaDataProvider;
  }

  public abstract ArtifactType getArchiveArtifactType();

  public java.util.Collection<? extends ArtifactType> getArtifactTypes() {
    return java.util.List.of(getExplodedArtifactType(), getArchiveArtifactType());
  }

  public abstract ArtifactType getExplodedArtifactType();

  public abstract String getDefaultUriForDirectory();

  public abstract String getDefaultUriForJar();
}
