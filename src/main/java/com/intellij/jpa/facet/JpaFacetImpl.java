/*
 * Implements the JPA facet over the descriptor files in its configuration. The persistence.xml
 * roots give the units and, merged, one combined persistence root. A unit's mappings merge the XML
 * roots from getXmlEntityMappings with the lazily built annotation mappings. getRoots and getRoot
 * turn the config files into DOM roots again on every lookup, so results follow the files as they
 * change.
 */
package com.intellij.jpa.facet;

import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitDefaults;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitMetadata;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttributeType.AttributeComponent;
import com.intellij.persistence.model.PersistentAttributeType.ComponentType;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The JPA facet over its descriptor files: the units come from the persistence.xml files, a unit's mappings from the
 * mapping files it names and the facet's orm.xml files, read through the DOM.
 */
public class JpaFacetImpl extends JpaFacet {
  /**
   * Built once in the constructor from the configuration's descriptor set and its metadata
   * provider.
   */
  private final ConfigFileContainer myDescriptorsContainer;
  /**
   * Only incModificationCount advances it.
   */
  private final SimpleModificationTracker myModificationTracker = new SimpleModificationTracker();

  public JpaFacetImpl(FacetType facetType, Module module, String name, JpaFacetConfiguration configuration, Facet underlyingFacet) {
    super(facetType, module, name, configuration, underlyingFacet);
    myDescriptorsContainer = ConfigFileFactory.getInstance().createConfigFileContainer(
      module.getProject(), configuration.getDescriptorsConfiguration().getMetaDataProvider(), configuration.getDescriptorsConfiguration());
  }

  @Override
  public ConfigFileContainer getDescriptorsContainer() {
    return myDescriptorsContainer;
  }

  @Override
  public ConfigFile[] getDescriptors() {
    return myDescriptorsContainer.getConfigFiles();
  }

  @Override
  public ModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /** Called when the facet's settings change. */
  public void incModificationCount() {
    myModificationTracker.incModificationCount();
  }

  @Override
  public Persistence getPersistenceRoot() {
    final List<Persistence> roots = getRoots(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, Persistence.class);
    // Returns the first root in descriptor order and ignores any other persistence.xml.
    return roots.isEmpty() ? null : roots.get(0);
  }

  @Override
  public Persistence getMergedPersistenceRoot() {
    final List<Persistence> roots = getRoots(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, Persistence.class);
    // The DOM model merger presents all roots as one Persistence view.
    return roots.isEmpty() ? null : DomManager.getDomManager(getModule().getProject()).createModelMerger().mergeModels(Persistence.class, roots);
  }

  @Override
  public List<? extends PersistencePackage> getPersistenceUnits() {
    // Collects the units of all persistence.xml files in descriptor order; a unit name declared in
    // two files appears twice.
    final List<PersistenceUnit> units = new ArrayList<>();
    for (Persistence root : getRoots(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, Persistence.class)) {
      units.addAll(root.getPersistenceUnits());
    }
    return units;
  }

  @Override
  public String getDataSourceId(PersistencePackage unit) {
    // Lookups go by unit name, so only a PersistenceUnit with a name can have a data source; any
    // other unit gives null.
    final String unitName = unit instanceof PersistenceUnit ? ((PersistenceUnit)unit).getName().getValue() : null;
    return unitName == null ? null : getConfiguration().getUnitToDataSourceMap().get(unitName);
  }

  @Override
  public void setDataSourceId(PersistencePackage unit, String dataSourceId) {
    final String unitName = unit instanceof PersistenceUnit ? ((PersistenceUnit)unit).getName().getValue() : null;
    // A unit that is not a named PersistenceUnit is not stored; an existing entry for the name is
    // overwritten.
    if (unitName != null) getConfiguration().getUnitToDataSourceMap().put(unitName, dataSourceId);
  }

  @Override
  public java.util.Map<ConfigFileMetaData, Class<? extends PersistenceMappings>> getSupportedDomMappingFormats() {
    // Only orm.xml files are read as DOM mappings, with EntityMappings as their root.
    return java.util.Map.of(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA, EntityMappings.class);
  }

  /**
   * Created on first use under the facet's lock and reused afterwards.
   */
  private EntityMappingsImpl myAnnotationMappings;

  /** The mappings of the module's annotated classes. */
  @Override
  public synchronized PersistenceMappings getAnnotationEntityMappings() {
    if (myAnnotationMappings == null) {
      myAnnotationMappings = new EntityMappingsImpl(getModule());
    }
    return myAnnotationMappings;
  }

  @Override
  public PersistenceMappings getEntityMappings(PersistencePackage unit) {
    // The XML mapping roots come first and the annotation mappings last, and the merger joins them
    // into one PersistenceMappings.
    final List<PersistenceMappings> mappings = new ArrayList<>(getXmlEntityMappings(unit));
    final PersistenceMappings annotationMappings = getAnnotationEntityMappings();
    if (annotationMappings != null) {
      mappings.add(annotationMappings);
    }
    return DomManager.getDomManager(getModule().getProject()).createModelMerger().mergeModels(PersistenceMappings.class, mappings);
  }

  /** The unit defaults of the unit's first mapping file that has them; values it does not set are null. */
  @Override
  public Class<PersistenceUnit> getPersistenceUnitClass() {
    return PersistenceUnit.class;
  }

  /**
   * JPA's attribute type rules: a single-valued attribute has a basic type, an embeddable or an entity as its kind
   * takes; a collection-valued one a collection, array or map of them.
   */
  @Override
  public com.intellij.persistence.model.validators.ModelValidator getModelValidator(PersistencePackage unit) {
    // Returns the message for the first rule the type breaks, or null when it passes; the checks
    // run in the order collection, basic, entity, embeddable.
    return (typeInfo, attributeType, lobAllowed) -> {
      final boolean collection = attributeType.accepts(AttributeComponent.COLLECTION_VALUE, ComponentType.ANY);
      // For example, a collection-valued attribute whose type has no container type fails here,
      // before any element check.
      if (collection && typeInfo.containerType == null) {
        return com.intellij.jpa.JpaMessages.message("model.validator.not.a.collection", typeInfo.baseType.getPresentableText());
      }
      // The checked type is the base type for a single-valued attribute and otherwise the first
      // type parameter; with no parameter, type is null and the messages show "?".
      final com.intellij.psi.PsiType type = !collection ? typeInfo.baseType : typeInfo.parameters.length > 0 ? typeInfo.parameters[0] : null;
      final String text = type == null ? "?" : type.getPresentableText();
      if (attributeType.accepts(AttributeComponent.ANY, ComponentType.BASIC) && !JpaUtil.isBasicPersistentAttributeType(type, lobAllowed)) {
        return com.intellij.jpa.JpaMessages.message("model.validator.not.basic", text);
      }
      if (attributeType.accepts(AttributeComponent.ANY, ComponentType.ENTITY) && !JpaUtil.isPersistentObject(type, PersistenceClassRoleEnum.ENTITY)) {
        return com.intellij.jpa.JpaMessages.message("model.validator.not.entity", text);
      }
      if (attributeType.accepts(AttributeComponent.ANY, ComponentType.EMBEDDABLE) && !JpaUtil.isPersistentObject(type, PersistenceClassRoleEnum.EMBEDDABLE)) {
        return com.intellij.jpa.JpaMessages.message("model.validator.not.embeddable", text);
      }
      return null;
    };
  }

  @Override
  public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage unit) {
    // Searches the mapping files in getXmlEntityMappings order; found is reset each round, so it
    // ends as the first defaults found, or null.
    PersistenceUnitDefaults found = null;
    for (EntityMappings mappings : getXmlEntityMappings(unit)) {
      final PersistenceUnitMetadata metadata = mappings.getPersistenceUnitMetadata();
      found = metadata == null ? null : metadata.getPersistenceUnitDefaults();
      if (found != null) break;
    }
    final PersistenceUnitDefaults defaults = found;
    return new PersistencePackageDefaults() {
      @Override
      public PropertyMemberType getAccess() {
        final AccessType access = defaults == null ? null : defaults.getAccess().getValue();
        // Maps the XML access type to a member kind: FIELD to FIELD, PROPERTY to GETTER, and
        // anything unset to null.
        return access == AccessType.FIELD ? PropertyMemberType.FIELD : access == AccessType.PROPERTY ? PropertyMemberType.GETTER : null;
      }

      @Override
      public String getCatalog() {
        return defaults == null ? null : defaults.getCatalog().getValue();
      }

      @Override
      public String getSchema() {
        return defaults == null ? null : defaults.getSchema().getValue();
      }
    };
  }

  /** The roots of the mapping files the unit names, then of the facet's orm.xml files. */
  private List<EntityMappings> getXmlEntityMappings(PersistencePackage unit) {
    // The unit's own mapping files come first. The contains checks keep each root once, so an
    // orm.xml that the unit names and the facet also lists stays at its named position.
    final List<EntityMappings> result = new ArrayList<>();
    if (unit instanceof PersistenceUnit) {
      for (GenericValue<PsiFile> mappingFile : ((PersistenceUnit)unit).getMappingFiles()) {
        final EntityMappings root = getRoot(mappingFile.getValue(), EntityMappings.class);
        if (root != null && !result.contains(root)) result.add(root);
      }
    }
    for (EntityMappings root : getRoots(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA, EntityMappings.class)) {
      if (!result.contains(root)) result.add(root);
    }
    return result;
  }

  private <T extends DomElement> List<T> getRoots(ConfigFileMetaData metaData, Class<T> rootClass) {
    final List<T> roots = new ArrayList<>();
    for (ConfigFile descriptor : getDescriptors()) {
      // Compares against the metadata constant by identity to pick descriptors of one kind.
      if (descriptor.getMetaData() != metaData) continue;
      final T root = getRoot(descriptor.getXmlFile(), rootClass);
      if (root != null) roots.add(root);
    }
    return roots;
  }

  @Nullable
  private <T extends DomElement> T getRoot(@Nullable PsiFile file, Class<T> rootClass) {
    // A missing or non-XML file gives null, as does an XML file without a DOM root of the
    // requested class.
    if (!(file instanceof XmlFile)) return null;
    final DomFileElement<T> fileElement = DomManager.getDomManager(getModule().getProject()).getFileElement((XmlFile)file, rootClass);
    return fileElement == null ? null : fileElement.getRootElement();
  }
}
