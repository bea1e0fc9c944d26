/*
 * Tests how MappedSuperclassImpl's object model helper picks the default access mode. In order,
 * the class's own access attribute wins and fixes the mode; otherwise the parent mappings' access
 * applies; otherwise the defaults of a persistence unit that maps the class apply; otherwise the
 * result is GETTER. The unit is found through the class's persistence role. psiClass places a
 * class in a LightVirtualFile whose project's ProjectFileIndex maps that file to a given module.
 * moduleWithUnit gives the module a FacetManager holding one persistence facet with one unit,
 * whose mappings helper lists the given superclasses and whose defaults report a given access.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.model.xml.persistence.mapping.Embeddable;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.MappedSuperclass;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitMetadata;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class XmlAccessDefaultsTest {
  static <T> GenericAttributeValue<T> value(T value) {
    // A lambda attribute whose getValue returns the given value, which may be null.
    return () -> value;
  }

  /** A class in a file of the given module (null: outside any module). */
  static PsiClass psiClass(Module module) {
    // The index compares by identity, so only this file belongs to the module; with a null module
    // it belongs to none.
    VirtualFile vFile = new LightVirtualFile("Base.java", null, "");
    ProjectFileIndex index = file -> file == vFile ? module : null;
    Project project = new Project() {
      @Override public <T> T getService(Class<T> serviceClass) {
        // The project answers only ProjectFileIndex lookups and returns null for every other
        // service.
        return serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : null;
      }
    };
    PsiFile file = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return vFile; }
      @Override public Project getProject() { return project; }
    };
    return new PsiClass() {
      @Override public String getName() { return "Base"; }
      @Override public PsiFile getContainingFile() { return file; }
    };
  }

  static MappedSuperclassImpl superclass(PsiClass aClass, AccessType access, DomElement parent) {
    return new MappedSuperclassImpl() {
      // A new attribute on every call, all reading the same class, access and parent.
      @Override public GenericAttributeValue<PsiClass> getClazz() { return value(aClass); }
      @Override public GenericAttributeValue<AccessType> getAccess() { return value(access); }
      @Override public DomElement getParent() { return parent; }
    };
  }

  /**
   * Mappings with nothing mapped and no unit metadata; only the access attribute carries data.
   */
  static EntityMappings mappings(AccessType access) {
    return new EntityMappings() {
      @Override public GenericValue<AccessType> getAccess() { return value(access); }
      @Override public List<Entity> getEntities() { return List.of(); }
      @Override public List<MappedSuperclass> getMappedSuperclasses() { return List.of(); }
      @Override public List<Embeddable> getEmbeddables() { return List.of(); }
      @Override public PersistenceUnitMetadata getPersistenceUnitMetadata() { return null; }
      @Override public PersistenceMappingsModelHelper getModelHelper() { return null; }
    };
  }

  /** A module whose persistence facet has one unit mapping the superclass, with the unit's default access. */
  static Module moduleWithUnit(PropertyMemberType unitAccess, List<PersistentSuperclass> superclasses) {
    PersistencePackage unit = new PersistencePackage() {};
    PersistenceMappingsModelHelper helper = new PersistenceMappingsModelHelper() {
      @Override public List<? extends PersistentEntity> getPersistentEntities() { return List.of(); }
      // Returns the caller's list itself, so later changes to it change what the unit maps.
      @Override public List<? extends PersistentSuperclass> getPersistentSuperclasses() { return superclasses; }
      @Override public List<? extends PersistentEmbeddable> getPersistentEmbeddables() { return List.of(); }
      @Override public List<? extends PersistenceListener> getPersistentListeners() { return List.of(); }
      // The helper declares no access, so any unit access here comes from the defaults below.
      @Override public PropertyMemberType getDeclaredAccess() { return null; }
    };
    PersistencePackageDefaults defaults = new PersistencePackageDefaults() {
      @Override public PropertyMemberType getAccess() { return unitAccess; }
      @Override public String getCatalog() { return null; }
      @Override public String getSchema() { return null; }
    };
    class JpaFacet extends Facet<Object> implements PersistenceFacet {
      @Override public List<? extends PersistencePackage> getPersistenceUnits() { return List.of(unit); }
      /**
       * Every unit's mappings wrap the same helper.
       */
      @Override public PersistenceMappings getEntityMappings(PersistencePackage u) { return () -> helper; }
      @Override public com.intellij.openapi.util.ModificationTracker getModificationTracker() { return null; }
      @Override public PersistenceMappings getAnnotationEntityMappings() { return null; }
      @Override public com.intellij.util.descriptors.ConfigFile[] getDescriptors() { return null; }
      /**
       * Defaults are given only for this facet's one unit, and null for any other unit.
       */
      @Override public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage u) { return u == unit ? defaults : null; }
    }
    FacetManager facets = new FacetManager() {
      // Each call builds a new facet, but every facet returns the same unit, helper and defaults
      // from this method's closure.
      @Override public Facet<?>[] getAllFacets() { return new Facet<?>[]{new JpaFacet()}; }
    };
    return new Module() {
      @Override public <T> T getService(Class<T> serviceClass) {
        // The module answers only FacetManager lookups.
        return serviceClass == FacetManager.class ? serviceClass.cast(facets) : null;
      }
    };
  }

  @Test
  void accessComesFromTheClassThenItsMappingsThenItsUnitDefaultsElseProperty() {
    PsiClass outside = psiClass(null);
    MappedSuperclassImpl declared = superclass(outside, AccessType.FIELD, mappings(AccessType.PROPERTY));
    // The class's FIELD attribute wins over the mappings' PROPERTY, and because the class declares
    // it, the mode is fixed.
    assertEquals(PropertyMemberType.FIELD, declared.getObjectModelHelper().getDefaultAccessMode());
    assertTrue(declared.getObjectModelHelper().isAccessModeFixed());
    // Repeated calls return the same helper instance.
    assertSame(declared.getObjectModelHelper(), declared.getObjectModelHelper());

    MappedSuperclassImpl fromMappings = superclass(outside, null, mappings(AccessType.FIELD));
    // Without a class attribute the mappings' FIELD applies, and the mode is not fixed.
    assertEquals(PropertyMemberType.FIELD, fromMappings.getObjectModelHelper().getDefaultAccessMode());
    assertFalse(fromMappings.getObjectModelHelper().isAccessModeFixed());

    // nothing declared anywhere and no module: property access
    assertEquals(PropertyMemberType.GETTER, superclass(outside, null, mappings(null)).getObjectModelHelper().getDefaultAccessMode());
    // A class in no module has no persistence roles, so no unit defaults can apply.
    assertEquals(0, PersistenceCommonUtil.getPersistenceRoles(outside).length);
    // Even with no parent mappings the superclass reports an empty list of named queries.
    assertTrue(superclass(outside, null, null).getNamedQueries().isEmpty());
  }

  @Test
  void unitDefaultsAreFoundThroughTheClassRoleInItsModulesFacet() {
    // Mutable and passed by reference, so adding the superclass after building the module still
    // makes the unit map it.
    java.util.List<PersistentSuperclass> mapped = new java.util.ArrayList<>();
    Module module = moduleWithUnit(PropertyMemberType.FIELD, mapped);
    PsiClass base = psiClass(module);
    MappedSuperclassImpl superclass = superclass(base, null, mappings(null));
    mapped.add(superclass);

    // The class's file maps to the module, the module's facet unit lists the superclass, and so
    // the class gets exactly one MAPPED_SUPERCLASS role pointing at that superclass.
    PersistenceClassRole[] roles = PersistenceCommonUtil.getPersistenceRoles(base);
    assertEquals(1, roles.length);
    assertEquals(PersistenceClassRoleEnum.MAPPED_SUPERCLASS, roles[0].getType());
    assertSame(superclass, roles[0].getPersistentObject());
    // Neither the class nor the mappings declare access, so the unit defaults' FIELD is used.
    assertEquals(PropertyMemberType.FIELD, superclass.getObjectModelHelper().getDefaultAccessMode());

    // a unit that does not map the class gives it no role and no defaults
    mapped.clear();
    // Once the unit no longer lists the superclass, the class has no role.
    assertEquals(0, PersistenceCommonUtil.getPersistenceRoles(base).length);
    // A new superclass with no parent and no role gets no unit defaults and falls back to GETTER.
    assertEquals(PropertyMemberType.GETTER, superclass(base, null, null).getObjectModelHelper().getDefaultAccessMode());
  }
}
