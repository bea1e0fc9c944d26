/*
 * Checks the shared PersistenceModelBrowser from PersistenceHelper against a model built by hand.
 * That model is one module whose FacetManager holds one persistence facet with one unit, and the
 * unit's mappings list the two entities in `entities`. Each PsiClass stub lives in its own
 * LightVirtualFile, and its Project maps that file to the module through ProjectFileIndex, so
 * every class resolves to the same module. The relationship stubs carry their owning field, their
 * target class and their mappedBy name. The tests cover finding the other side of a relation,
 * filtering by inverse side, and filtering persistent objects by role.
 */
package com.intellij.persistence.util;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Customer.orders (mappedBy "customer") and Order.customer, two entities of one unit in one module. */
class PersistenceModelBrowserImplTest {
  /**
   * The mappings helper returns this list itself, so entities added in the initializer below are
   * visible through the module built before them.
   */
  final List<PersistentEntity> entities = new ArrayList<>();
  final Module module = module();
  final PsiClass customer = psiClass("Customer");
  final PsiClass order = psiClass("Order");
  /**
   * `orders` is the inverse side, with mappedBy "customer". `customerOfOrder` has null mappedBy,
   * which makes it the owning side.
   */
  final PersistentRelationshipAttribute orders = relation(customer, "orders", order, "customer");
  final PersistentRelationshipAttribute customerOfOrder = relation(order, "customer", customer, null);
  final PersistenceModelBrowser browser = PersistenceHelper.getHelper().getSharedModelBrowser();

  {
    // Customer is at index 0 and Order at index 1; `objectsOfAClassAreFilteredByRole` relies on
    // index 1.
    entities.add(entity(customer, orders));
    entities.add(entity(order, customerOfOrder));
  }

  @Test
  void theOtherSideIsTheTargetsAttributeThatMappedByNames() {
    // From `orders`, the target Order holds an attribute named "customer", the mappedBy name. From
    // `customerOfOrder`, the target Customer holds `orders`, whose mappedBy names "customer".
    assertEquals(List.of(customerOfOrder), browser.queryTheOtherSideAttributes(orders, false).findAll());
    assertEquals(List.of(orders), browser.queryTheOtherSideAttributes(customerOfOrder, false).findAll());
  }

  @Test
  void inverseOnlyFindsNoPartnerOfAnInverseSide() {
    // With the flag true, only inverse-side partners are returned. The partner of `orders` is
    // owning, so the result is empty, while `customerOfOrder` still finds the inverse `orders`.
    assertTrue(browser.queryTheOtherSideAttributes(orders, true).findAll().isEmpty());
    assertEquals(List.of(orders), browser.queryTheOtherSideAttributes(customerOfOrder, true).findAll());
  }

  @Test
  void objectsOfAClassAreFilteredByRole() {
    // Order is mapped only as an entity, so the ENTITY role finds it and the EMBEDDABLE role finds
    // nothing.
    assertEquals(List.of(entities.get(1)), browser.queryPersistentObjects(order, PersistenceClassRoleEnum.ENTITY).findAll());
    assertTrue(browser.queryPersistentObjects(order, PersistenceClassRoleEnum.EMBEDDABLE).findAll().isEmpty());
    // The shared browser rejects a role filter with AssertionError.
    assertThrows(AssertionError.class, () -> browser.setRoleFilter(role -> true));
  }

  PsiClass psiClass(String name) {
    // Each class gets its own empty in-memory file named after it.
    VirtualFile vFile = new LightVirtualFile(name + ".java", null, "");
    // Only this class's own file maps to the module; any other file gets null.
    ProjectFileIndex index = file -> file == vFile ? module : null;
    Project project = new Project() {
      // Only ProjectFileIndex is served; every other service request gets null.
      @Override public <T> T getService(Class<T> serviceClass) {
        return serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : null;
      }
    };
    PsiFile file = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return vFile; }
      @Override public Project getProject() { return project; }
      @Override public PsiManager getManager() { return PsiManager.getInstance(project); }
    };
    return new PsiClass() {
      @Override public String getName() { return name; }
      @Override public PsiFile getContainingFile() { return file; }
    };
  }

  /**
   * Builds a relationship whose field is `name` inside `owner`. It counts as inverse exactly when
   * `mappedBy` is non-null.
   */
  static PersistentRelationshipAttribute relation(PsiClass owner, String name, PsiClass target, String mappedBy) {
    PsiField field = new PsiField() {
      @Override public String getName() { return name; }
      @Override public PsiClass getContainingClass() { return owner; }
    };
    return new PersistentRelationshipAttribute() {
      @Override public PsiMember getPsiMember() { return field; }
      @Override public GenericValue<PsiClass> getTargetEntityClass() { return () -> target; }
      @Override public PersistentRelationshipAttributeModelHelper getAttributeModelHelper() {
        return new PersistentRelationshipAttributeModelHelper() {
          @Override public boolean isInverseSide() { return mappedBy != null; }
          @Override public String getMappedByAttributeName() { return mappedBy; }
        };
      }
    };
  }

  /**
   * An entity with exactly one attribute and field access that is not fixed.
   */
  static PersistentEntity entity(PsiClass aClass, PersistentAttribute attribute) {
    PersistentObjectModelHelper helper = new PersistentObjectModelHelper() {
      @Override public List<? extends PersistentAttribute> getAttributes() { return List.of(attribute); }
      @Override public PropertyMemberType getDefaultAccessMode() { return PropertyMemberType.FIELD; }
      @Override public boolean isAccessModeFixed() { return false; }
    };
    return new PersistentEntity() {
      @Override public GenericValue<PsiClass> getClazz() { return () -> aClass; }
      @Override public PersistentObjectModelHelper getObjectModelHelper() { return helper; }
    };
  }

  Module module() {
    PersistencePackage unit = new PersistencePackage() {};
    PersistenceMappingsModelHelper helper = new PersistenceMappingsModelHelper() {
      @Override public List<? extends PersistentEntity> getPersistentEntities() { return entities; }
      @Override public List<? extends PersistentSuperclass> getPersistentSuperclasses() { return List.of(); }
      @Override public List<? extends PersistentEmbeddable> getPersistentEmbeddables() { return List.of(); }
      @Override public List<? extends PersistenceListener> getPersistentListeners() { return List.of(); }
      @Override public PropertyMemberType getDeclaredAccess() { return null; }
    };
    // One unit, and the mappings returned ignore which unit is asked for. The defaults and
    // annotation mappings are null and there are no descriptors.
    class JpaFacet extends Facet<Object> implements PersistenceFacet {
      @Override public List<? extends PersistencePackage> getPersistenceUnits() { return List.of(unit); }
      @Override public PersistenceMappings getEntityMappings(PersistencePackage u) { return () -> helper; }
      @Override public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage u) { return null; }
      @Override public ModificationTracker getModificationTracker() { return ModificationTracker.NEVER_CHANGED; }
      @Override public PersistenceMappings getAnnotationEntityMappings() { return null; }
      @Override public ConfigFile[] getDescriptors() { return new ConfigFile[0]; }
    }
    FacetManager facets = new FacetManager() {
      // A new facet object is created on every call.
      @Override public Facet<?>[] getAllFacets() { return new Facet<?>[]{new JpaFacet()}; }
    };
    return new Module() {
      @Override public <T> T getService(Class<T> serviceClass) {
        // Only FacetManager is served; every other service request gets null.
        return serviceClass == FacetManager.class ? serviceClass.cast(facets) : null;
      }
    };
  }
}
