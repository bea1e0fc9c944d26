/*
 * Defines the JPA facet type for Java modules and a detector that offers the facet when it finds a
 * suitable XML file. A default configuration is a JpaFacetConfigurationImpl whose descriptor set
 * knows the persistence.xml and orm.xml metadata, and createFacet wraps a configuration in a
 * JpaFacetImpl. The nested detector matches XML files whose root tag is persistence. It builds a
 * default configuration that points at the first matched file. It reports nothing for a project
 * flagged as newly created and otherwise defers to the base detection.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.framework.detection.DetectedFrameworkDescription;
import com.intellij.framework.detection.FacetBasedFrameworkDetector;
import com.intellij.framework.detection.FileContentPattern;
import com.intellij.framework.detection.FrameworkDetectionContext;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.jpa.JpaMessages;
import com.intellij.openapi.externalSystem.model.ExternalSystemDataKeys;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.persistence.facet.PersistenceFacetType;
import com.intellij.util.JavaeeIcons;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileMetaDataRegistry;
import com.intellij.util.indexing.FileContent;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaFacetType extends PersistenceFacetType<JpaFacet, JpaFacetConfiguration> {
  public JpaFacetType() {
    super(JpaFacet.ID, "jpa", JpaMessages.message("jpa.facet.type.presentable.name"));
  }

  public static JpaFacetType getInstance() {
    // Returns the single registered instance of this facet type.
    return findInstance(JpaFacetType.class);
  }

  @Override
  public JpaFacetConfiguration createDefaultConfiguration() {
    // Both metadata kinds are registered before the descriptor set is created, so the set can hold
    // persistence.xml and orm.xml entries.
    final ConfigFileFactory factory = ConfigFileFactory.getInstance();
    ConfigFileMetaDataRegistry metaDataRegistry = factory.createMetaDataRegistry();
    metaDataRegistry.registerMetaData(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA);
    metaDataRegistry.registerMetaData(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA);
    return new JpaFacetConfigurationImpl(factory.createConfigFileInfoSet(metaDataRegistry));
  }

  @Override
  public JpaFacet createFacet(@NotNull final Module module, final String name, @NotNull final JpaFacetConfiguration configuration, @Nullable final Facet underlyingFacet) {
    return new JpaFacetImpl(this, module, name, configuration, underlyingFacet);
  }

  public boolean isSuitableModuleType(final ModuleType moduleType) {
    // Only Java modules can take this facet.
    return moduleType instanceof JavaModuleType;
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return JavaeeIcons.JPA_ICON;
  }

  /**
   * The "jpa" string given to the base class is the detector id; getFacetType ties detection to
   * the registered JpaFacetType.
   */
  public static class JpaFrameworkDetector extends FacetBasedFrameworkDetector<JpaFacet, JpaFacetConfiguration> {
    public JpaFrameworkDetector() {
      super("jpa");
    }

    @Override
    @NotNull
    public FacetType<JpaFacet, JpaFacetConfiguration> getFacetType() {
      return JpaFacetType.getInstance();
    }

    @Override
    protected JpaFacetConfiguration createConfiguration(final Collection<VirtualFile> files) {
      JpaFacetConfiguration configuration = getFacetType().createDefaultConfiguration();
      // Only the first file in the collection is recorded, as the persistence.xml descriptor; any
      // other matched files are not added.
      configuration.getDescriptorsConfiguration().addConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, ContainerUtil.getFirstItem(files).getUrl());
      return configuration;
    }

    @Override
    public List<? extends DetectedFrameworkDescription> detect(@NotNull Collection<VirtualFile> newFiles,
                                                               @NotNull FrameworkDetectionContext context) {
      Project project = context.getProject();
      if (project != null) {
        // The flag counts only when the stored user data is Boolean.TRUE, so missing data (null)
        // means the project is not treated as newly created.
        boolean isNewlyCreatedProject = project.getUserData(ExternalSystemDataKeys.NEWLY_CREATED_PROJECT) == Boolean.TRUE;
        // For a newly created project nothing is offered; a project whose context has no project
        // always goes on to the base detection.
        if (isNewlyCreatedProject) return Collections.emptyList();
      }
      return super.detect(newFiles, context);
    }

    @NotNull
    @Override
    public FileType getFileType() {
      return XmlFileType.INSTANCE;
    }

    @NotNull
    @Override
    public ElementPattern<FileContent> createSuitableFilePattern() {
      // Files are matched by XML content, by a root tag named persistence, not by file name.
      return FileContentPattern.fileContent().xmlWithRootTag("persistence");
    }
  }
}
