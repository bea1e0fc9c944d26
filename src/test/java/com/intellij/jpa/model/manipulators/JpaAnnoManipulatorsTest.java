/*
 * Checks the annotation-based manipulators that edit JPA mappings in source: actions that add an
 * attribute field or mark a class as an entity, writing join columns, and adding a named query.
 * Stubs record what the manipulators do. A class keeps the fields added to it, every modifier list
 * records the text of each annotation added, and the project's element factory returns recording
 * fields. Each action runs preInvoke with a scripted user answer and then invokeAction, and the
 * tests compare the recorded annotation texts in full.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.jpa.model.annotations.mapping.EmbeddableImpl;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JpaAnnoManipulatorsTest {
  /** A member's modifier list that keeps the annotations added to it, in order. */
  static class Annotations implements PsiModifierList {
    /**
     * Texts are kept in the order they were added; the anchor is ignored, so positions are not
     * recorded.
     */
    final List<String> texts = new ArrayList<>();

    @Override public PsiElement addAfter(PsiElement element, PsiElement anchor) {
      texts.add(element.getText());
      return element;
    }
  }

  /**
   * A field named at creation, with its own recording modifier list.
   */
  static class Field implements PsiField {
    final String name;
    final Annotations annotations = new Annotations();
    Field(String name) { this.name = name; }
    @Override public String getName() { return name; }
    @Override public PsiModifierList getModifierList() { return annotations; }
    /**
     * Reads the static project at call time, so declaring it further down does no harm.
     */
    @Override public Project getProject() { return project; }
  }

  /**
   * The one project shared by every stub here. It serves only JavaPsiFacade, whose factory turns
   * createField into a recording Field of that name and ignores the type.
   */
  static final Project project = new Project() {
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiElementFactory getElementFactory() {
        return new PsiElementFactory() {
          @Override public PsiField createField(String name, PsiType type) { return new Field(name); }
        };
      }
    };

    @Override @SuppressWarnings("unchecked") public <T> T getService(Class<T> serviceClass) {
      return serviceClass == JavaPsiFacade.class ? (T)facade : null;
    }
  };

  /** A class that keeps the fields added to it. */
  static class JavaClass implements PsiClass {
    /**
     * add appends to this list, and getFields copies it into a new array on each call.
     */
    final List<PsiField> fields = new ArrayList<>();
    final Annotations annotations = new Annotations();
    @Override public String getName() { return "Customer"; }
    @Override public String getQualifiedName() { return "shop.Customer"; }
    @Override public Project getProject() { return project; }
    @Override public PsiField[] getFields() { return fields.toArray(PsiField[]::new); }
    @Override public PsiModifierList getModifierList() { return annotations; }
    /**
     * Every added element is cast to PsiField, so adding anything else throws ClassCastException.
     */
    @Override public PsiElement add(PsiElement element) {
      fields.add((PsiField)element);
      return element;
    }
  }

  /**
   * Picks the first create action whose presentation text matches, and throws
   * NoSuchElementException when none does.
   */
  static PersistenceAction action(JpaObjectManipulatorBase<?> manipulator, String text) {
    return manipulator.getCreateActions().stream().filter(a -> a.getPresentation().getText().equals(text)).findFirst().orElseThrow();
  }

  /**
   * Answers every attribute-name prompt with the given info, whatever entity, type or title is
   * passed; a null info makes preInvoke return false, as the Id test shows.
   */
  static UserResponse answer(UserResponse.AttributeInfo info) {
    return new UserResponse() {
      @Override public AttributeInfo getAttributeName(com.intellij.persistence.model.PersistentObject entity,
                                                      com.intellij.persistence.model.PersistentAttributeType type,
                                                      com.intellij.persistence.model.RelationshipType relationshipType,
                                                      com.intellij.persistence.model.validators.ModelValidator typeValidator,
                                                      String title, String defaultName) {
        return info;
      }
    };
  }

  @Test
  void theInverseOneToManyActionAddsAFieldWithMappedBy() {
    JavaClass customer = new JavaClass();
    PersistenceAction oneToMany = action(new JpaAnnoObjectManipulator(new EntityImpl(customer)), "One to many");
    PsiType orders = JavaPsiFacade.getElementFactory(project).createTypeFromText("java.util.List<shop.Order>", null);
    // preInvoke must succeed before invokeAction. Here it receives the name orders, the list type,
    // and customer as the property named in mappedBy.
    assertTrue(oneToMany.preInvoke(answer(new UserResponse.AttributeInfo("orders", orders, true, "customer", true))));
    List<PsiElement> modified = new ArrayList<>();
    // invokeAction adds each element it changes to the given list.
    oneToMany.invokeAction(modified);

    Field field = (Field)customer.fields.get(0);
    assertEquals("orders", field.getName());
    assertEquals(List.of(field), modified);
    // The inverse side is expected to get only mappedBy, with no join column.
    assertEquals(List.of("@javax.persistence.OneToMany(mappedBy = \"customer\")"), field.annotations.texts);
  }

  @Test
  void aGeneratedIdGetsGeneratedValueAndAnEmbeddableOffersNoId() {
    JavaClass customer = new JavaClass();
    PersistenceAction id = action(new JpaAnnoObjectManipulator(new EntityImpl(customer)), "Id");
    // This info has no mappedBy, and the action is expected to add GeneratedValue after Id, in
    // that order.
    assertTrue(id.preInvoke(answer(new UserResponse.AttributeInfo("id", PsiType.LONG, true, true))));
    id.invokeAction(new ArrayList<>());
    assertEquals(List.of("@javax.persistence.Id", "@javax.persistence.GeneratedValue"), ((Field)customer.fields.get(0)).annotations.texts);

    // Reusing the same action, a null answer makes preInvoke return false.
    assertFalse(id.preInvoke(answer(null)));
    // An embeddable is expected to offer Basic but neither Id nor Version.
    List<String> embeddableActions = new JpaAnnoObjectManipulator(new EmbeddableImpl(new JavaClass())).getCreateActions().stream()
      .map(a -> a.getPresentation().getText()).toList();
    assertTrue(embeddableActions.contains("Basic"));
    assertFalse(embeddableActions.contains("Id"));
    assertFalse(embeddableActions.contains("Version"));
  }

  /**
   * A column whose parent is the given table; the expected annotations draw on its name, table and
   * not-null flag.
   */
  static DasColumn column(String name, DasTable table, boolean notNull) {
    return new DasColumn() {
      @Override public String getName() { return name; }
      @Override public ObjectKind getKind() { return ObjectKind.COLUMN; }
      @Override public DasObject getDasParent() { return table; }
      @Override public boolean isNotNull() { return notNull; }
      @Override public DataType getDataType() { return DataType.UNKNOWN; }
    };
  }

  /**
   * A table stub with a name and no parent object.
   */
  static DasTable table(String name) {
    return new DasTable() {
      @Override public String getName() { return name; }
      @Override public ObjectKind getKind() { return ObjectKind.TABLE; }
      @Override public DasObject getDasParent() { return null; }
    };
  }

  @Test
  void twoJoinColumnsGoIntoTheContainerAnnotationOnTheOwningSideOnly() {
    Field customer = new Field("customer");
    // The manipulator works on a many-to-one attribute over the recording field customer.
    var manipulator = new JpaAnnoRelationshipAttributeManipulator(new AttributeBaseImpl.ManyToOneAttr(customer));
    DasTable orders = table("orders");
    DasTable customers = table("customers");
    // LinkedHashMap keeps insertion order, which fixes the order of the JoinColumn entries
    // expected below. Keys are the source table's columns, and values are the referenced ones.
    Map<DasColumn, DasColumn> columns = new LinkedHashMap<>();
    columns.put(column("customer_id", orders, true), column("id", customers, true));
    columns.put(column("customer_region", orders, false), column("region", customers, true));

    // Passing true writes nothing, so the field keeps no annotations.
    manipulator.setJoinColumns(true, columns);
    assertEquals(List.of(), customer.annotations.texts);

    manipulator.setJoinColumns(false, columns);
    // nullable is the negation of isNotNull, so customer_region, which allows nulls, gets nullable
    // = true. table names the source column's table, orders. Two pairs are wrapped in a single
    // JoinColumns container.
    assertEquals(List.of("@javax.persistence.JoinColumns({"
                         + "@javax.persistence.JoinColumn(name = \"customer_id\", referencedColumnName = \"id\", nullable = false, table = \"orders\"), "
                         + "@javax.persistence.JoinColumn(name = \"customer_region\", referencedColumnName = \"region\", nullable = true, table = \"orders\")})"),
                 customer.annotations.texts);
  }

  /** The directory of the class, with its file. */
  static com.intellij.psi.PsiDirectory directoryOf(JavaClass aClass) {
    // A Java file named after the class, holding just that class.
    com.intellij.psi.PsiJavaFile file = new com.intellij.psi.PsiJavaFile() {
      @Override public String getName() { return aClass.getName() + ".java"; }
      @Override public PsiClass[] getClasses() { return new PsiClass[]{aClass}; }
    };
    return new com.intellij.psi.PsiDirectory() {
      @Override public Project getProject() { return project; }
      // The directory has no virtual file behind it.
      @Override public com.intellij.openapi.vfs.VirtualFile getVirtualFile() { return null; }
      @Override public String getName() { return "shop"; }
      @Override public com.intellij.psi.PsiFile[] getFiles() { return new com.intellij.psi.PsiFile[]{file}; }
    };
  }

  @Test
  void theCreateEntityActionAnnotatesTheClassAndGivesItsEntity() {
    // A module that knows only its project.
    com.intellij.openapi.module.Module module = new com.intellij.openapi.module.Module() {
      @Override public Project getProject() { return project; }
    };
    JavaClass customer = new JavaClass();
    var mappings = new com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl(module);
    // The first create action of the mappings manipulator is expected to be the entity one.
    PersistenceAction createEntity = new JpaAnnoMappingsManipulator(mappings).getCreateActions().get(0);
    assertEquals("Entity", createEntity.getPresentation().getText());
    // The class-name prompt is answered with the directory holding Customer.java and the name
    // Customer, so the action can reach that very class through the directory's files.
    assertTrue(createEntity.preInvoke(new UserResponse() {
      @Override public com.intellij.openapi.util.Pair<com.intellij.psi.PsiDirectory, String> getClassName(
        com.intellij.openapi.module.Module m, String title, String helpID) {
        return com.intellij.openapi.util.Pair.create(directoryOf(customer), "Customer");
      }
    }));
    List<PsiElement> modified = new ArrayList<>();
    createEntity.invokeAction(modified);
    assertEquals(List.of("@javax.persistence.Entity"), customer.annotations.texts);
    // The class must be among the modified elements; others may be listed too, hence contains
    // rather than equals.
    assertTrue(modified.contains(customer));
  }

  @Test
  void aSecondNamedQueryJoinsTheFirstInTheContainerAnnotation() {
    // A class that already has one NamedQuery; delete clears it, so later lookups report no such
    // annotation.
    JavaClass customer = new JavaClass() {
      PsiAnnotation existing = new PsiAnnotation() {
        @Override public String getText() { return "@javax.persistence.NamedQuery(name = \"Customer.all\", query = \"select c from Customer c\")"; }
        @Override public void delete() { existing = null; }
      };

      @Override public PsiAnnotation getAnnotation(String qualifiedName) {
        return "javax.persistence.NamedQuery".equals(qualifiedName) ? existing : null;
      }
    };
    // Adding a second query is expected to delete the existing one and add a single NamedQueries
    // container, with the old query first and the new one second.
    new JpaAnnoObjectManipulator(new EntityImpl(customer)).addNamedQuery("Customer.byName", "select c from Customer c where c.name = :name");
    assertNull(customer.getAnnotation("javax.persistence.NamedQuery"));
    assertEquals(List.of("@javax.persistence.NamedQueries({"
                         + "@javax.persistence.NamedQuery(name = \"Customer.all\", query = \"select c from Customer c\"), "
                         + "@javax.persistence.NamedQuery(name = \"Customer.byName\", query = \"select c from Customer c where c.name = :name\")})"),
                 customer.annotations.texts);
  }
}
