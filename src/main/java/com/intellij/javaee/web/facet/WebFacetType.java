/*
 * Defines the "web" facet type. It binds the web facet ID and the web.xml descriptor metadata to
 * factory methods that create a WebFacetImpl with a default WebFacetConfigurationImpl. It also
 * supplies the icon, the help topic, the WAR and exploded WAR artifact types, and the default
 * in-archive paths for class directories and jars.
 */
package com.intellij.javaee.web.facet;

import com.intellij.facet.Facet;
import com.intellij.javaee.DeploymentDescriptorsConstants;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.web.WebBundle;
import com.intellij.javaee.web.artifact.WebArtifactUtil;
import com.intellij.openapi.module.Module;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.util.JavaeeIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebFacetType extends JavaeeFacetType<WebFacet, WebFacetConfiguration> {
  public WebFacetType() {
    super(WebFacet.ID, "web", WebBundle.message("web.facet.display.name"), DeploymentDescriptorsConstants.WEB_XML_META_DATA);
  }

  public static WebFacetType getInstance() {
    // Returns the instance registered with the platform for this class, not a new object.
    return findInstance(WebFacetType.class);
  }

  @Override
  public WebFacetConfiguration createDefaultConfiguration() {
    // Uses the same descriptor metadata provider that WebFacetImpl passes to its common part.
    // WebFacetImpl.getWebConfiguration depends on this implementation type.
    return new WebFacetConfigurationImpl(getDescriptorsMetaDataProvider());
  }

  @Override
  public WebFacet createFacet(@NotNull Module module, String name, @NotNull WebFacetConfiguration configuration, @Nullable Facet underlyingFacet) {
    // The type passes itself in, so the facet can read the metadata provider from it.
    return new WebFacetImpl(this, module, name, configuration, underlyingFacet);
  }

  @Override
  @NotNull
  public Icon getIcon() {
    return JavaeeIcons.WEB_MODULE_SMALL;
  }

  @Override
  public String getHelpTopic() {
    return "IntelliJ.IDEA.Procedures.Java.EE.Development.Managing.Facets.Facet.Specific.Settings.WebMain";
  }

  @Override
  public ArtifactType getArchiveArtifactType() {
    return WebArtifactUtil.getInstance().getWarArtifactType();
  }

  @Override
  public ArtifactType getExplodedArtifactType() {
    return WebArtifactUtil.getInstance().getExplodedWarArtifactType();
  }

  @Override
  public String getDefaultUriForDirectory() {
    // Class directories are placed at the standard WAR location for classes.
    return "/WEB-INF/classes";
  }

  @Override
  public String getDefaultUriForJar() {
    // Jar files are placed at the standard WAR location for libraries.
    return "/WEB-INF/lib";
  }
}
