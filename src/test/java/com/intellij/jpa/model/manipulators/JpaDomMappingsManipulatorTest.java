/*
 * Tests that the first create action of JpaDomMappingsManipulator adds an entity to an
 * orm.xml-style EntityMappings stub. The stub's addEntity appends to the shared entities list, and
 * each entity's class attribute writes into a one-element array, so assertions read back what the
 * action stored. A test drives the action in order: getCreateActions, optionally update with a
 * data context, preInvoke with a UserResponse answering the class dialog, then invokeAction. The
 * tests cover creating a new class, a cancelled dialog that adds nothing, and reuse of a class of
 * the same name already in the chosen directory.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitMetadata;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaDomMappingsManipulatorTest {
  /**
   * A single Project shared by the module and the directory stubs, so every getProject call in a
   * test returns the same instance.
   */
  final Project project = new Project() {};
  final Module module = new Module() {
    @Override public Project getProject() { return project; }
  };
  /**
   * JUnit Jupiter creates a new test instance per method by default, so this list starts empty in
   * each test; getEntities returns it directly and addEntity appends to it.
   */
  final List<Entity> entities = new ArrayList<>();

  /** An orm.xml entity-mappings whose addEntity appends an entity with a settable class attribute. */
  final EntityMappings mappings = new EntityMappings() {
    @Override public Module getModule() { return module; }
    // A value whose getValue is null, so the mappings declare no access type.
    @Override public GenericValue<AccessType> getAccess() { return () -> null; }
    @Override public List<Entity> getEntities() { return entities; }
    @Override public List<com.intellij.javaee.model.xml.persistence.mapping.MappedSuperclass> getMappedSuperclasses() { return List.of(); }
    @Override public List<com.intellij.javaee.model.xml.persistence.mapping.Embeddable> getEmbeddables() { return List.of(); }
    @Override public PersistenceUnitMetadata getPersistenceUnitMetadata() { return null; }
    @Override public com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper getModelHelper() { return null; }
    // Each call creates a fresh entity, appends it to entities and returns it, so the entity count
    // equals the number of addEntity calls.
    @Override public Entity addEntity() {
      // A one-element array lets the anonymous attribute both read and replace the class, because
      // a captured local must be effectively final.
      PsiClass[] value = new PsiClass[1];
      GenericAttributeValue<PsiClass> clazz = new GenericAttributeValue<>() {
        @Override public PsiClass getValue() { return value[0]; }
        @Override public void setValue(PsiClass v) { value[0] = v; }
      };
      Entity entity = new Entity() {
        @Override public GenericAttributeValue<PsiClass> getClazz() { return clazz; }
      };
      entities.add(entity);
      return entity;
    }
  };

  @Test
  void theCreateEntityActionAddsAnEntityOfANewClass() {
    PsiDirectory directory = new PsiDirectory() {
      @Override public Project getProject() { return project; }
      @Override public com.intellij.openapi.vfs.VirtualFile getVirtualFile() { return null; }
      @Override public String getName() { return "app"; }
    };
    List<String> titles = new ArrayList<>();
    // Records each dialog title and always answers with the "app" directory and the class name
    // "Order".
    UserResponse response = new UserResponse() {
      @Override public Pair<PsiDirectory, String> getClassName(Module m, String title, String helpID) {
        titles.add(title);
        return Pair.create(directory, "Order");
      }
    };
    // The manipulator offers four create actions, and index 0 is the entity action, labelled
    // "Entity".
    List<PersistenceAction> actions = new JpaDomMappingsManipulator(mappings).getCreateActions();
    assertEquals(4, actions.size());
    PersistenceAction createEntity = actions.get(0);
    assertEquals("Entity", createEntity.getPresentation().getText());

    // preInvoke asks for the class name exactly once, with the title "New Entity", before anything
    // is created.
    assertTrue(createEntity.preInvoke(response));
    assertEquals(List.of("New Entity"), titles);
    List<PsiElement> modified = new ArrayList<>();
    // invokeAction creates the entity and adds the class it made to the list passed in.
    createEntity.invokeAction(modified);

    assertEquals(1, entities.size());
    // The new entity's class attribute holds a class named after the dialog answer, "Order", and
    // that same object is among the modified elements.
    PsiClass order = entities.get(0).getClazz().getValue();
    assertEquals("Order", order.getName());
    assertTrue(modified.contains(order));
  }

  @Test
  void aCancelledClassDialogStopsTheAction() {
    PersistenceAction createEntity = new JpaDomMappingsManipulator(mappings).getCreateActions().get(0);
    // An anonymous UserResponse overriding nothing makes preInvoke return false, and because
    // invokeAction never runs, no entity is added.
    assertFalse(createEntity.preInvoke(new UserResponse() {}));
    assertTrue(entities.isEmpty());
  }

  @Test
  void anExistingClassOfTheNameIsReusedAndCountedAsAffected() {
    // The directory's only file, Order.java, holds this class, whose name matches the dialog
    // answer, so the action reuses it instead of creating a new class.
    PsiClass existing = new PsiClass() {
      @Override public String getName() { return "Order"; }
      @Override public Project getProject() { return project; }
    };
    com.intellij.psi.PsiJavaFile file = new com.intellij.psi.PsiJavaFile() {
      @Override public String getName() { return "Order.java"; }
      @Override public PsiClass[] getClasses() { return new PsiClass[]{existing}; }
    };
    PsiDirectory directory = new PsiDirectory() {
      @Override public Project getProject() { return project; }
      @Override public com.intellij.openapi.vfs.VirtualFile getVirtualFile() { return null; }
      @Override public String getName() { return "app"; }
      @Override public com.intellij.psi.PsiFile[] getFiles() { return new com.intellij.psi.PsiFile[]{file}; }
    };
    // This unit is supplied as the PERSISTENCE_UNIT data, so update sees a unit and enables the
    // action.
    com.intellij.persistence.model.PersistencePackage unit = new com.intellij.persistence.model.PersistencePackage() {};
    var createEntity = (com.intellij.persistence.model.manipulators.AbstractPersistenceAction<?>)new JpaDomMappingsManipulator(mappings).getCreateActions().get(0);
    // The data context looks up ids, returning the unit for "PERSISTENCE_UNIT" and null for any
    // other id.
    createEntity.update(new com.intellij.openapi.actionSystem.AnActionEvent(id -> "PERSISTENCE_UNIT".equals(id) ? unit : null, createEntity.getPresentation()));
    assertTrue(createEntity.getPresentation().isEnabled());
    assertTrue(createEntity.preInvoke(new UserResponse() {
      @Override public Pair<PsiDirectory, String> getClassName(Module m, String title, String helpID) { return Pair.create(directory, "Order"); }
    }));
    List<PsiElement> affected = new ArrayList<>();
    // After preInvoke resolves to the existing class, addAffectedElements reports exactly that
    // class and nothing else.
    createEntity.addAffectedElements(affected);
    assertEquals(List.of(existing), affected);

    createEntity.invokeAction(new ArrayList<>());
    // assertSame checks identity: the entity refers to the existing instance, not to a copy with
    // the same name.
    assertSame(existing, entities.get(0).getClazz().getValue());
  }
}
