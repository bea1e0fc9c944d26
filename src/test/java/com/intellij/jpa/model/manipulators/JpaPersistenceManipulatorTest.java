/*
 * Tests how persistence-unit, DOM object and relationship manipulators write into a
 * persistence.xml unit and orm.xml elements. unit(boolean) builds a unit stub whose class and
 * mapping-file tags live in the listedClasses and mappingFiles fields, so adds through the stub
 * show up in later reads and in assertions. createEntity runs the first create action of
 * JpaAnnoMappingsManipulator with that unit in the data context. Manipulators are looked up
 * through the PersistenceHelper registry by element and manipulator type. The tests check that
 * classes and mapping files are listed at most once, that an orm.xml entity gets an XML basic tag
 * plus an unannotated field, and what setJoinTable writes for each value of its first argument.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.mapping.AttributeWithColumn;
import com.intellij.javaee.model.xml.persistence.mapping.Attributes;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.manipulators.AbstractPersistenceAction;
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaPersistenceManipulatorTest {
  /**
   * Backs both getClasses and addClass of the unit stub, so a class added once is visible to every
   * later duplicate check.
   */
  final List<PsiClass> listedClasses = new ArrayList<>();
  /**
   * Backs both getMappingFiles and addMappingFile, and is read again on each getMappingFiles call.
   */
  final List<PsiFile> mappingFiles = new ArrayList<>();

  /** A persistence-unit keeping its class and mapping-file tags in the lists; with the exclude-unlisted-classes tag when asked. */
  PersistenceUnit unit(boolean excludeUnlistedClasses) {
    return new PersistenceUnit() {
      // The unit's name attribute always reads "shop".
      @Override public GenericAttributeValue<String> getName() { return () -> "shop"; }
      @Override public List<? extends GenericValue<PsiFile>> getMappingFiles() {
        // Each call wraps the current list contents, so a file added by one call is seen by the
        // next.
        return mappingFiles.stream().map(f -> (GenericValue<PsiFile>)() -> f).toList();
      }
      @Override public GenericDomValue<PsiFile> addMappingFile() {
        // getValue is null, and setValue appends the chosen file to mappingFiles.
        return new GenericDomValue<>() {
          @Override public PsiFile getValue() { return null; }
          @Override public void setValue(PsiFile value) { mappingFiles.add(value); }
        };
      }
      @Override public GenericDomValue<Boolean> getExcludeUnlistedClasses() {
        // Without the flag the unit has no exclude-unlisted-classes tag at all (null); with it,
        // the tag reads true and has an XML element.
        return !excludeUnlistedClasses ? null : new GenericDomValue<>() {
          @Override public Boolean getValue() { return true; }
          @Override public XmlElement getXmlElement() { return new XmlElement() {}; }
        };
      }
      @Override public List<? extends GenericDomValue<PsiClass>> getClasses() {
        // Each listed class is rebuilt as a tag whose value is the class and whose string value is
        // its qualified name.
        return listedClasses.stream().map(c -> new GenericDomValue<PsiClass>() {
          @Override public PsiClass getValue() { return c; }
          @Override public String getStringValue() { return c.getQualifiedName(); }
        }).toList();
      }
      @Override public GenericDomValue<PsiClass> addClass() {
        // Adding a class tag and setting its value appends the class to listedClasses.
        return new GenericDomValue<>() {
          @Override public PsiClass getValue() { return null; }
          @Override public void setValue(PsiClass value) { listedClasses.add(value); }
        };
      }
    };
  }

  /**
   * Runs the whole entity-creation flow for the unit: update with the unit as PERSISTENCE_UNIT
   * data, preInvoke answering "Customer" in the customer class's directory, then invokeAction.
   */
  void createEntity(PersistenceUnit unit, JpaAnnoManipulatorsTest.JavaClass customer) {
    Module module = new Module() {
      @Override public Project getProject() { return JpaAnnoManipulatorsTest.project; }
    };
    // Index 0 of the annotation manipulator's create actions is the one used here as entity
    // creation, over a fresh EntityMappingsImpl for a module of the shared project.
    var action = (AbstractPersistenceAction<?>)new JpaAnnoMappingsManipulator(new EntityMappingsImpl(module)).getCreateActions().get(0);
    action.update(new AnActionEvent(id -> "PERSISTENCE_UNIT".equals(id) ? unit : null, action.getPresentation()));
    assertTrue(action.preInvoke(new UserResponse() {
      @Override public Pair<PsiDirectory, String> getClassName(Module m, String title, String helpID) {
        return Pair.create(JpaAnnoManipulatorsTest.directoryOf(customer), "Customer");
      }
    }));
    // The list of modified elements is not checked; these tests assert only on the unit's lists.
    action.invokeAction(new ArrayList<>());
  }

  @Test
  void aNewEntityIsListedOnceInAUnitThatExcludesUnlistedClasses() {
    var customer = new JpaAnnoManipulatorsTest.JavaClass();
    PersistenceUnit unit = unit(true);
    createEntity(unit, customer);
    // Creating the entity in a unit that excludes unlisted classes adds one class tag for the new
    // class.
    assertEquals(List.of(customer), listedClasses);
    // A second ensureClassIncluded for the same class, from the unit manipulator found in the
    // registry, leaves the list at one entry because the class is already listed.
    PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(unit, PersistenceUnitManipulator.class).ensureClassIncluded(customer);
    assertEquals(List.of(customer), listedClasses);
  }

  @Test
  void aUnitThatFindsItsClassesGetsNoClassTag() {
    createEntity(unit(false), new JpaAnnoManipulatorsTest.JavaClass());
    // With no exclude-unlisted-classes tag, creating an entity adds no class tag.
    assertEquals(List.of(), listedClasses);
  }

  @Test
  void anOrmXmlFileGoesIntoTheUnitsMappingFilesOnce() {
    PsiFile orm = new PsiFile() {
      @Override public String getName() { return "orm.xml"; }
      // The file's type is XML, and the same file object is returned as the mappings' containing
      // file.
      @Override public FileType getFileType() { return StdFileTypes.XML; }
    };
    PersistenceMappings mappings = new PersistenceMappings() {
      @Override public PsiFile getContainingFile() { return orm; }
      @Override public com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper getModelHelper() { return null; }
    };
    PersistenceUnitManipulator<?> manipulator =
      PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(unit(false), PersistenceUnitManipulator.class);
    // Called twice: the first call adds orm.xml, and the second finds it through getMappingFiles
    // and adds nothing, leaving one entry.
    manipulator.ensureMappingIncluded(mappings);
    manipulator.ensureMappingIncluded(mappings);
    assertEquals(List.of(orm), mappingFiles);
  }

  @Test
  void theAttributeActionOfAnOrmXmlEntityAddsTheTagAndAPlainField() {
    var customer = new JpaAnnoManipulatorsTest.JavaClass();
    List<String> basicNames = new ArrayList<>();
    Attributes attributes = new Attributes() {
      // Each addBasic returns an attribute whose name setter records the value in basicNames; it
      // has no PSI member.
      @Override public AttributeWithColumn addBasic() {
        return new AttributeWithColumn() {
          @Override public GenericAttributeValue<String> getName() {
            return new GenericAttributeValue<>() {
              @Override public String getValue() { return null; }
              @Override public void setStringValue(String value) { basicNames.add(value); }
            };
          }
          @Override public com.intellij.psi.PsiMember getPsiMember() { return null; }
        };
      }
    };
    Entity entity = new Entity() {
      // The entity's class attribute resolves to the customer class, so the field is added there.
      @Override public GenericAttributeValue<PsiClass> getClazz() { return () -> customer; }
      @Override public Attributes getAttributes() { return attributes; }
    };
    PersistentObjectManipulator<?> manipulator =
      PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(entity, PersistentObjectManipulator.class);
    // For an XML Entity the registry gives the DOM object manipulator, not the annotation one.
    assertInstanceOf(JpaDomObjectManipulator.class, manipulator);
    // The create action labelled "Basic" is picked by its text, and orElseThrow fails the test if
    // there is none.
    var basic = manipulator.getCreateActions().stream().filter(a -> a.getPresentation().getText().equals("Basic")).findFirst().orElseThrow();
    // The response carries the attribute info for "total" with the long primitive type.
    assertTrue(basic.preInvoke(JpaAnnoManipulatorsTest.answer(
      new UserResponse.AttributeInfo("total", com.intellij.psi.PsiType.LONG, true, false))));
    List<PsiElement> modified = new ArrayList<>();
    basic.invokeAction(modified);

    // The XML side gets one basic tag named "total".
    assertEquals(List.of("total"), basicNames);
    var field = (JpaAnnoManipulatorsTest.Field)customer.fields.get(0);
    assertEquals("total", field.getName());
    // The Java side gets a plain field "total" with no annotation texts, since the mapping lives
    // in the XML tag.
    assertEquals(List.of(), field.annotations.texts);
  }

  /**
   * getValue is null, and each setStringValue appends "name=value" to the shared list, so the list
   * keeps the order of writes.
   */
  static GenericAttributeValue<String> recording(List<String> values, String name) {
    return new GenericAttributeValue<>() {
      @Override public String getValue() { return null; }
      @Override public void setStringValue(String value) { values.add(name + "=" + value); }
    };
  }

  @Test
  void theOwningSideOfAnOrmXmlRelationshipGetsTheJoinTableTag() {
    List<String> tags = new ArrayList<>();
    // Every getter returns a new recorder over the same tags list, so the list records writes in
    // the order setJoinTable makes them.
    var joinTable = new com.intellij.javaee.model.xml.persistence.mapping.JoinTable() {
      @Override public GenericAttributeValue<String> getName() { return recording(tags, "name"); }
      @Override public GenericAttributeValue<String> getCatalog() { return recording(tags, "catalog"); }
      @Override public GenericAttributeValue<String> getSchema() { return recording(tags, "schema"); }
      @Override public com.intellij.javaee.model.xml.persistence.mapping.JoinColumn addJoinColumn() { return joinColumn("join-column"); }
      @Override public com.intellij.javaee.model.xml.persistence.mapping.JoinColumn addInverseJoinColumn() { return joinColumn("inverse-join-column"); }

      // Builds a join column whose recorded names begin with the given tag, telling join and
      // inverse join columns apart in the list.
      com.intellij.javaee.model.xml.persistence.mapping.JoinColumn joinColumn(String tag) {
        return new com.intellij.javaee.model.xml.persistence.mapping.JoinColumn() {
          @Override public GenericAttributeValue<String> getName() { return recording(tags, tag + " name"); }
          @Override public GenericAttributeValue<String> getReferencedColumnName() { return recording(tags, tag + " referenced"); }
          @Override public GenericAttributeValue<String> getTable() { return recording(tags, tag + " table"); }
          // A nullable value whose getValue is null, so nullable is unset.
          @Override public GenericAttributeValue<Boolean> getNullable() { return () -> null; }
        };
      }
    };
    // The relation exposes only a join table; its other members are null.
    var relation = new com.intellij.javaee.model.xml.persistence.mapping.RelationAttributeBase() {
      @Override public GenericAttributeValue<String> getTargetEntity() { return null; }
      @Override public GenericAttributeValue<com.intellij.javaee.model.xml.persistence.mapping.FetchType> getFetch() { return null; }
      @Override public com.intellij.javaee.model.xml.persistence.mapping.JoinTable getJoinTable() { return joinTable; }
      @Override public com.intellij.javaee.model.xml.persistence.mapping.JoinColumn addJoinColumn() { return null; }
      @Override public GenericValue<PsiClass> getTargetEntityClass() { return null; }
      @Override public com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper getAttributeModelHelper() { return null; }
      @Override public com.intellij.psi.PsiMember getPsiMember() { return null; }
    };
    var manipulator = PersistenceHelper.getHelper().getManipulatorsRegistry()
      .getManipulator(relation, com.intellij.persistence.model.manipulators.PersistentRelationshipAttributeManipulator.class);
    var orderItems = JpaAnnoManipulatorsTest.table("order_items");
    var orders = JpaAnnoManipulatorsTest.table("orders");
    var items = JpaAnnoManipulatorsTest.table("items");
    // mapped pairs order_items.order_id with orders.id, and inverse pairs order_items.item_id with
    // items.id.
    var mapped = java.util.Map.of(JpaAnnoManipulatorsTest.column("order_id", orderItems, true), JpaAnnoManipulatorsTest.column("id", orders, true));
    var inverse = java.util.Map.of(JpaAnnoManipulatorsTest.column("item_id", orderItems, true), JpaAnnoManipulatorsTest.column("id", items, true));

    // With true as the first argument nothing is written to the join-table tag.
    manipulator.setJoinTable(true, orderItems, mapped, inverse);
    assertEquals(List.of(), tags);
    // With false it writes the table name, then the join column's name and referenced column, then
    // the inverse join column's; no catalog, schema or column table is recorded.
    manipulator.setJoinTable(false, orderItems, mapped, inverse);
    assertEquals(List.of("name=order_items", "join-column name=order_id", "join-column referenced=id",
                         "inverse-join-column name=item_id", "inverse-join-column referenced=id"), tags);
  }
}
