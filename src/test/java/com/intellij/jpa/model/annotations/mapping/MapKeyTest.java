/*
 * Checks that a map-key annotation's name resolves to an attribute of the entity a Map field holds
 * as its values. project() wires the chain of stubs the resolution walks. The annotated field's
 * project gives a file index that puts Item's file in one module, and that module's facet manager
 * yields a persistence facet. The facet's one unit maps app.Item as an entity with two attributes,
 * and JavaPsiFacade finds app.Item by name. The tests then vary the field type and the key name.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MapKeyTest {
  /**
   * Assigned by project() after the module is built, and replaced on each call.
   */
  PsiClass item;
  final PsiField code = new PsiField() {
    @Override public String getName() { return "code"; }
  };
  final PsiMethod nameGetter = new PsiMethod() {
    @Override public String getName() { return "getName"; }
  };
  /**
   * PersistentAttribute's single abstract method supplies the member behind the attribute, so each
   * lambda ties an attribute to its field or getter.
   */
  final PersistentAttribute codeAttr = () -> code;
  final PersistentAttribute nameAttr = () -> nameGetter;

  /** A project whose module maps app.Item as an entity with the attributes code (field) and name (getter). */
  Project project() {
    // An empty in-memory file stands for Item.java, and the index maps only this file to the
    // module.
    VirtualFile vFile = new LightVirtualFile("Item.java", null, "");
    Module module = module();
    ProjectFileIndex index = file -> file == vFile ? module : null;
    // A one-slot array lets the file return the project before the project exists, since the
    // project's services need the file-backed class built first.
    Project[] project = new Project[1];
    PsiFile file = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return vFile; }
      @Override public Project getProject() { return project[0]; }
    };
    item = new PsiClass() {
      @Override public String getName() { return "Item"; }
      @Override public PsiFile getContainingFile() { return file; }
    };
    JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        // Only app.Item resolves; app.Other and every other name give null.
        return qualifiedName.equals("app.Item") ? item : null;
      }
    };
    project[0] = new Project() {
      @Override public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == ProjectFileIndex.class) return serviceClass.cast(index);
        // Any service other than the file index and the Java facade is null.
        return serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
      }
    };
    return project[0];
  }

  Module module() {
    // Field access that is not fixed, listing the field attribute code and the getter attribute
    // name.
    PersistentObjectModelHelper attributes = new PersistentObjectModelHelper() {
      @Override public List<? extends PersistentAttribute> getAttributes() { return List.of(codeAttr, nameAttr); }
      @Override public PropertyMemberType getDefaultAccessMode() { return PropertyMemberType.FIELD; }
      @Override public boolean isAccessModeFixed() { return false; }
    };
    PersistentEntity entity = new PersistentEntity() {
      // Reads item at call time, so the class project() assigns after building the module is the
      // one returned.
      @Override public GenericValue<PsiClass> getClazz() { return () -> item; }
      @Override public PersistentObjectModelHelper getObjectModelHelper() { return attributes; }
    };
    // A unit with nothing overridden; getEntityMappings below returns the same mappings whatever
    // unit it is asked with.
    PersistencePackage unit = new PersistencePackage() {};
    PersistenceMappingsModelHelper helper = new PersistenceMappingsModelHelper() {
      @Override public List<? extends PersistentEntity> getPersistentEntities() { return List.of(entity); }
      @Override public List<? extends PersistentSuperclass> getPersistentSuperclasses() { return List.of(); }
      @Override public List<? extends PersistentEmbeddable> getPersistentEmbeddables() { return List.of(); }
      @Override public List<? extends PersistenceListener> getPersistentListeners() { return List.of(); }
      @Override public PropertyMemberType getDeclaredAccess() { return null; }
    };
    // A local class that is both a Facet and a PersistenceFacet; only the unit list and entity
    // mappings carry real values, and the rest return null.
    class JpaFacet extends Facet<Object> implements PersistenceFacet {
      @Override public List<? extends PersistencePackage> getPersistenceUnits() { return List.of(unit); }
      @Override public PersistenceMappings getEntityMappings(PersistencePackage u) { return () -> helper; }
      @Override public com.intellij.openapi.util.ModificationTracker getModificationTracker() { return null; }
      @Override public PersistenceMappings getAnnotationEntityMappings() { return null; }
      @Override public com.intellij.util.descriptors.ConfigFile[] getDescriptors() { return null; }
      @Override public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage u) { return null; }
    }
    FacetManager facets = new FacetManager() {
      // Returns a new facet instance on each call.
      @Override public Facet<?>[] getAllFacets() { return new Facet<?>[]{new JpaFacet()}; }
    };
    return new Module() {
      @Override public <T> T getService(Class<T> serviceClass) {
        return serviceClass == FacetManager.class ? serviceClass.cast(facets) : null;
      }
    };
  }

  /** A map-key annotation naming the given attribute, on a field of the given type. */
  static PsiAnnotation mapKeyOn(Project project, String type, String name) {
    // The owning field gives only its type, as full text such as
    // java.util.Map<java.lang.String,app.Item>, and its project, through which resolution starts.
    PsiField owner = new PsiField() {
      @Override public PsiType getType() { return new PsiType.PsiClassReferenceType(type); }
      @Override public Project getProject() { return project; }
    };
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return "javax.persistence.MapKey"; }
      @Override public PsiElement getParent() { return owner; }
      @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) {
        PsiAnnotation annotation = this;
        // The name attribute exists only when name is non-null. Its text keeps the quotes, and the
        // value points back to the annotation as its parent.
        return name == null || !attribute.equals("name") ? null : new PsiAnnotationMemberValue() {
          @Override public String getText() { return "\"" + name + "\""; }
          @Override public PsiElement getParent() { return annotation; }
        };
      }
    };
  }

  static PersistentAttribute target(PsiAnnotation annotation) {
    // Builds the model over the name-attribute metadata and returns the attribute the name
    // resolves to, or null.
    return new MapKeyImpl(PsiElementRef.real(annotation), MapKeyImpl.MAP_KEY_NAME_ATTR_META).getTargetAttribute().getValue();
  }

  @Test
  void theKeyNameResolvesToTheAttributeOfTheMapsValueEntity() {
    Project project = project();
    PsiAnnotation byField = mapKeyOn(project, "java.util.Map<java.lang.String,app.Item>", "code");
    // app.Item is the map's second type argument, and code names its field.
    assertSame(codeAttr, target(byField));
    assertSame(byField, new MapKeyImpl(PsiElementRef.real(byField), MapKeyImpl.MAP_KEY_NAME_ATTR_META).getPsiElement());
    // a getter's attribute goes by its property name
    assertSame(nameAttr, target(mapKeyOn(project, "java.util.Map<java.util.List<java.lang.Long>, app.Item>", "name")));
    // The getter's method name getName does not match; only its property name name does.
    assertNull(target(mapKeyOn(project, "java.util.Map<java.lang.String,app.Item>", "getName")));
    // an unknown name, an unset name, or a value class that is not mapped give no attribute
    assertNull(target(mapKeyOn(project, "java.util.Map<java.lang.String,app.Item>", "price")));
    assertNull(target(mapKeyOn(project, "java.util.Map<java.lang.String,app.Item>", null)));
    // Here app.Item is the key type and app.Other the value type, and app.Other is not mapped.
    assertNull(target(mapKeyOn(project, "java.util.Map<app.Item,app.Other>", "code")));
  }
}
