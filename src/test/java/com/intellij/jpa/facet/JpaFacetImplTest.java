/*
 * Tests JpaFacetImpl on a module whose project answers only DomManager and PsiManager. PsiManager
 * turns any virtual file into an XmlFile with the same name, and DomManager gives the root stored
 * under that name in roots. Tests fill descriptors, dataSources and roots before calling facet().
 * They check that units are gathered from several persistence.xml files, which parts a unit's
 * mappings join, and the messages of the model validator.
 */
package com.intellij.jpa.facet;

import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitDefaults;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitMetadata;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.descriptors.ConfigFileInfoSet;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ModelMergerUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JpaFacetImplTest {
  @TempDir Path dir;
  /**
   * Keyed by plain file name, because getFileElement looks roots up by the XmlFile's name.
   */
  final Map<String, DomElement> roots = new HashMap<>();
  final Map<String, String> dataSources = new HashMap<>();
  final ConfigFileInfoSet descriptors = new ConfigFileInfoSet(null);

  /** An XML file on disk whose DOM root the project's DOM manager gives. */
  String file(String name, DomElement root) throws IOException {
    roots.put(name, root);
    // The written content is never parsed, since the root comes from roots; backslashes become
    // slashes so a Windows path still forms a file URL.
    return "file://" + Files.writeString(dir.resolve(name), "<x/>").toString().replace('\\', '/');
  }

  XmlFile xml(String name) {
    return new XmlFile() {
      @Override public String getName() { return name; }
    };
  }

  JpaFacetImpl facet() {
    DomManager dom = new DomManager() {
      @Override @SuppressWarnings("unchecked")
      public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> rootClass) {
        DomElement root = roots.get(file.getName());
        // Gives null when no root is stored or when it is of another class, such as a Persistence
        // root asked for as EntityMappings.
        return rootClass.isInstance(root) ? () -> (T)root : null;
      }
    };
    Project project = new Project() {
      @Override public <T> T getService(Class<T> c) {
        if (c == DomManager.class) return c.cast(dom);
        // Any service other than these two is null.
        if (c != PsiManager.class) return null;
        return c.cast(new PsiManager() {
          @Override public Project getProject() { return null; }
          @Override public PsiFile findFile(VirtualFile file) { return xml(file.getName()); }
        });
      }
    };
    Module module = new Module() {
      @Override public Project getProject() { return project; }
    };
    JpaFacetConfiguration configuration = new JpaFacetConfiguration() {
      @Override public ConfigFileInfoSet getDescriptorsConfiguration() { return descriptors; }
      @Override public Map<String, String> getUnitToDataSourceMap() { return dataSources; }
      @Override public String getDefaultJPAProviderName() { return null; }
      @Override public void setDefaultJPAProviderName(String defaultProvider) { }
      @Override public Map<String, String> getUnitToNamingStrategyMap() { return Map.of(); }
    };
    return new JpaFacetImpl(null, module, "JPA", configuration, null);
  }

  static PersistenceUnit unit(String name, XmlFile... mappingFiles) {
    return new PersistenceUnit() {
      @Override public GenericAttributeValue<String> getName() { return () -> name; }
      @Override public List<GenericValue<PsiFile>> getMappingFiles() {
        // Each mapping file is wrapped in a GenericValue that returns it.
        return java.util.Arrays.stream(mappingFiles).map(f -> (GenericValue<PsiFile>)() -> f).toList();
      }
    };
  }

  static EntityMappings mappings(AccessType unitAccess) {
    PersistenceUnitDefaults defaults = new PersistenceUnitDefaults() {
      @Override public com.intellij.javaee.model.xml.persistence.mapping.EntityListeners getEntityListeners() { return null; }
      @Override public GenericValue<AccessType> getAccess() { return () -> unitAccess; }
    };
    // With no access given, the metadata is null, so the mappings carry no unit defaults at all.
    PersistenceUnitMetadata metadata = () -> unitAccess == null ? null : defaults;
    return new EntityMappings() {
      // Mapping-level access is always null, so only the unit defaults can supply an access type.
      @Override public GenericValue<AccessType> getAccess() { return () -> null; }
      @Override public List<com.intellij.javaee.model.xml.persistence.mapping.Entity> getEntities() { return List.of(); }
      @Override public List<com.intellij.javaee.model.xml.persistence.mapping.MappedSuperclass> getMappedSuperclasses() { return List.of(); }
      @Override public List<com.intellij.javaee.model.xml.persistence.mapping.Embeddable> getEmbeddables() { return List.of(); }
      @Override public PersistenceUnitMetadata getPersistenceUnitMetadata() { return metadata; }
      @Override public com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper getModelHelper() { return null; }
    };
  }

  @Test
  void unitsAndDataSourcesComeFromEveryPersistenceXml() throws IOException {
    PersistenceUnit a = unit("a"), b = unit("b");
    Persistence first = () -> List.of(a), second = () -> List.of(b);
    descriptors.addConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, file("persistence.xml", first));
    descriptors.addConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, file("other.xml", second));
    // A descriptor for a file that does not exist adds no unit but still counts among the three
    // descriptors.
    descriptors.addConfigFile(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA, "file:///no/such/persistence.xml");
    dataSources.put("b", "ds-b");
    JpaFacetImpl facet = facet();

    // Units come in descriptor order, and the persistence root is expected to be the first file's
    // root.
    assertEquals(List.of(a, b), facet.getPersistenceUnits());
    assertSame(first, facet.getPersistenceRoot());
    // A unit with no entry in the data source map gets null.
    assertNull(facet.getDataSourceId(a));
    assertEquals("ds-b", facet.getDataSourceId(b));
    assertEquals(3, facet.getDescriptors().length);
  }

  @Test
  void unitMappingsJoinItsMappingFilesTheFacetOrmXmlAndTheAnnotations() throws IOException {
    EntityMappings own = mappings(AccessType.FIELD), shared = mappings(null);
    // own.xml is not a descriptor; it is reached only as a mapping file of the unit.
    roots.put("own.xml", own);
    descriptors.addConfigFile(JavaeePersistenceDescriptorsConstants.ORM_XML_META_DATA, file("orm.xml", shared));
    PersistenceUnit unit = unit("u", xml("own.xml"));
    JpaFacetImpl facet = facet();

    List<PersistenceMappings> all = ModelMergerUtil.getImplementations(facet.getEntityMappings(unit));
    // Expected merge order: the unit's own mapping file, then the facet's orm.xml, then the
    // annotation mappings.
    assertEquals(List.of(own, shared, facet.getAnnotationEntityMappings()), all);
    // FIELD comes from own.xml's defaults; a unit with no mapping files sees only shared, which
    // has no metadata, so its access is null.
    assertEquals(PropertyMemberType.FIELD, facet.getPersistenceUnitDefaults(unit).getAccess());
    assertNull(facet.getPersistenceUnitDefaults(unit("none")).getAccess());
  }

  @Test
  void theModelValidatorChecksAttributeTypesByKind() {
    com.intellij.persistence.model.validators.ModelValidator validator = facet().getModelValidator(unit("u"));
    com.intellij.psi.PsiType customer = new com.intellij.psi.PsiType.PsiClassReferenceType("app.Customer");
    // long is a basic type, so an ID gets no problem; a class type fails the basic check, and long
    // fails the collection check for ONE_TO_MANY.
    assertNull(validator.getAttributeTypeProblem(PersistenceCommonUtil.getTypeInfo(com.intellij.psi.PsiType.LONG), JpaAttributeType.ID, false));
    assertEquals("'Customer' is not a basic type",
                 validator.getAttributeTypeProblem(PersistenceCommonUtil.getTypeInfo(customer), JpaAttributeType.ID, false));
    assertEquals("'long' is not a collection type",
                 validator.getAttributeTypeProblem(PersistenceCommonUtil.getTypeInfo(com.intellij.psi.PsiType.LONG), JpaAttributeType.ONE_TO_MANY, false));
  }
}

