/*
 * Runs DatabaseSchemaImporter over an in-memory schema built from Obj and its subclasses, then
 * checks the entity annotations, fields, methods, persistence properties and data source binding
 * it writes. The project, PSI facade, element factory, directory, module, unit and facet are
 * anonymous implementations held in fields of one test instance. Everything they create shares the
 * same files list, properties map and boundDataSources map, which the assertions read. generate
 * registers a data source, builds a data context, makes the dialog accept, and calls
 * isAvailableOnDataContext, beforeGenerate and generate in that order. Annotations and members
 * record their source text as the importer changes them, and the assertions compare that text.
 */
package com.intellij.jpa.generation;

import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.DataType;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.util.DasUtil;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.Properties;
import com.intellij.javaee.model.xml.persistence.Property;
import com.intellij.jpa.generation.ui.DatabaseSchemaImportDialog;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.xml.GenericAttributeValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * JUnit creates a new instance for every test method, so the shared lists and maps start empty in
 * each test.
 */
class DatabaseSchemaImporterTest {
  /** A schema object of the test's model; its kind makes it a table, column, primary key or foreign key. */
  static class Obj implements DasObject {
    final String name;
    final ObjectKind kind;
    final Obj parent;
    /**
     * Children keep their creation order; table() and the tests pick columns and keys out of this
     * list by index.
     */
    final List<Obj> children = new ArrayList<>();
    /**
     * Filled only on keys and foreign keys: columns holds the object's own columns and refColumns
     * the referenced table's columns.
     */
    final List<Column> columns = new ArrayList<>();
    final List<Column> refColumns = new ArrayList<>();
    /**
     * SQL type name of a column, set by table(); getDataType wraps it with no size and no scale.
     */
    String type;
    /**
     * Referenced table, set only on foreign keys.
     */
    Table ref;

    Obj(String name, ObjectKind kind, Obj parent) {
      this.name = name;
      this.kind = kind;
      this.parent = parent;
      // Attaching to the parent in the constructor is the only way an object becomes visible
      // through getDasChildren.
      if (parent != null) parent.children.add(this);
    }

    @Override public String getName() { return name; }
    @Override public ObjectKind getKind() { return kind; }
    @Override public DasObject getDasParent() { return parent; }
    @Override public JBIterable<? extends DasObject> getDasChildren(ObjectKind kind) {
      // A null kind returns every child; otherwise only children of exactly that kind, in creation
      // order.
      return JBIterable.from(children).filter(c -> kind == null || c.kind == kind);
    }
    /**
     * Every column reports NOT NULL and no default value.
     */
    public boolean isNotNull() { return true; }
    public String getDefault() { return null; }
    public DataType getDataType() { return new DataType(type, DataType.NO_SIZE, DataType.NO_SCALE, ""); }
    /**
     * Only KEY objects report primary, so a foreign key never counts as a primary key.
     */
    public boolean isPrimary() { return kind == ObjectKind.KEY; }
    public MultiRef<Column> getColumnsRef() { return DasUtil.asRef(columns); }
    public MultiRef<Column> getRefColumns() { return DasUtil.asRef(refColumns); }
    public DasTable getRefTable() { return ref; }
  }

  /**
   * The four subclasses only fix the kind and add the Das interface; all data and behaviour live
   * in Obj.
   */
  static final class Table extends Obj implements DasTable {
    Table(String name, Obj parent) { super(name, ObjectKind.TABLE, parent); }
  }

  static final class Column extends Obj implements DasColumn {
    Column(String name, Obj parent) { super(name, ObjectKind.COLUMN, parent); }
  }

  static final class Key extends Obj implements DasTableKey {
    Key(String name, Obj parent) { super(name, ObjectKind.KEY, parent); }
  }

  static final class ForeignKey extends Obj implements DasForeignKey {
    ForeignKey(String name, Obj parent) { super(name, ObjectKind.FOREIGN_KEY, parent); }
  }

  /**
   * columnsAndTypes alternates name and type, so ("id", "int4", "full_name", "varchar") gives
   * columns id of int4 and full_name of varchar. The key is created after the columns, which puts
   * it at index n for n columns, and it starts with only the first column. With no pairs,
   * children.get(0) has nothing to return.
   */
  static Table table(Obj schema, String name, String... columnsAndTypes) {
    Table table = new Table(name, schema);
    for (int i = 0; i < columnsAndTypes.length; i += 2) new Column(columnsAndTypes[i], table).type = columnsAndTypes[i + 1];
    new Key(name + "_pk", table).columns.add((Column)table.children.get(0));
    return table;
  }

  /** An annotation made from its text, that takes attribute values set on it. */
  class Anno implements PsiAnnotation {
    String text;
    /**
     * Set only when a Member adds this annotation; delete relies on it.
     */
    PsiElement parent;
    Anno(String text) { this.text = text; }
    @Override public String getText() { return text; }
    @Override public PsiElement getParent() { return parent; }
    @Override public Project getProject() { return project; }
    @Override public String getQualifiedName() { return text.substring(1).split("\\(")[0]; }
    @Override public PsiAnnotationParameterList getParameterList() {
      // Everything between the first '(' and the last character becomes a single attribute, so
      // "@A(x = 1, y = 2)" yields one pair whose value text is "x = 1, y = 2".
      String value = text.contains("(") ? text.substring(text.indexOf('(') + 1, text.length() - 1) : "";
      PsiNameValuePair pair = new PsiNameValuePair() {
        @Override public PsiAnnotationMemberValue getValue() { return new Anno(value); }
      };
      return new PsiAnnotationParameterList() {
        // Without parentheses there are no attributes; with them there is exactly one.
        @Override public PsiNameValuePair[] getAttributes() { return value.isEmpty() ? PsiNameValuePair.EMPTY_ARRAY : new PsiNameValuePair[]{pair}; }
      };
    }
    @Override public <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(String name, T value) {
      String attribute = name + " = " + value.getText();
      text = text.contains("(") ? text.substring(0, text.length() - 1) + ", " + attribute + ")" : text + "(" + attribute + ")";
      return value;
    }
    /**
     * A Member must have added this annotation before delete is called, because delete reaches
     * that Member through parent.
     */
    @Override public void delete() { ((Member)parent).annotations.remove(this); }
  }

  /** A Java member or class modifier list that keeps the annotations put on it. */
  class Member implements PsiField, PsiModifierList {
    final String name;
    final List<PsiAnnotation> annotations = new ArrayList<>();
    Member(String name) { this.name = name; }
    @Override public String getName() { return name; }
    @Override public PsiModifierList getModifierList() { return this; }
    @Override public Project getProject() { return project; }
    /**
     * Reports no modifier, whatever name is asked for.
     */
    @Override public boolean hasModifierProperty(String name) { return false; }
    @Override public PsiAnnotation getAnnotation(String qualifiedName) { return findAnnotation(qualifiedName); }
    @Override public PsiAnnotation findAnnotation(String qualifiedName) {
      // First annotation with that exact qualified name, in insertion order, or null.
      return annotations.stream().filter(a -> qualifiedName.equals(a.getQualifiedName())).findFirst().orElse(null);
    }
    /**
     * The anchor is ignored and every element is appended, so texts() lists annotations in the
     * order they were added.
     */
    @Override public PsiElement addAfter(PsiElement element, PsiElement anchor) {
      // Only an Anno has its parent set here, which its delete needs.
      if (element instanceof Anno anno) anno.parent = this;
      annotations.add((PsiAnnotation)element);
      return element;
    }
    /**
     * Current texts, including any attributes set after the annotation was added.
     */
    List<String> texts() { return annotations.stream().map(PsiElement::getText).toList(); }
  }

  /**
   * Answers only three services, matched by exact class; any other lookup gives null. The fields
   * it returns are declared later but are read only when a service is requested, after
   * construction has finished.
   */
  final Project project = new Project() {
    @Override @SuppressWarnings("unchecked") public <T> T getService(Class<T> serviceClass) {
      if (serviceClass == JavaPsiFacade.class) return (T)facade;
      if (serviceClass == PsiManager.class) return (T)psiManager;
      if (serviceClass == PsiDocumentManager.class) return (T)documents;
      return null;
    }
  };
  final JavaPsiFacade facade = new JavaPsiFacade() {
    @Override public PsiClass findClass(String qualifiedName, com.intellij.psi.search.GlobalSearchScope scope) {
      // Takes the single class of each file created so far and matches its qualified name exactly;
      // a class the test has not created yet is not found, and the result is null.
      return files.stream().map(f -> ((PsiJavaFile)f).getClasses()[0]).filter(c -> qualifiedName.equals(c.getQualifiedName())).findFirst().orElse(null);
    }
    @Override public PsiElementFactory getElementFactory() {
      return new PsiElementFactory() {
        // The type is ignored; each call returns a new Member with no annotations.
        @Override public PsiField createField(String name, PsiType type) { return new Member(name); }
        @Override public PsiAnnotation createAnnotationFromText(String text, PsiElement context) { return new Anno(text); }
        @Override public PsiMethod createMethodFromText(String text, PsiElement context) {
          return new PsiMethod() {
            // Takes the text from the word after the one that follows "public " up to '(': in
            // "public boolean equals(Object o)", indexOf("public ") + 7 is 7, the next space is at
            // 14, and the name is "equals". A return type must therefore sit between "public " and
            // the name.
            @Override public String getName() { return text.substring(text.indexOf(' ', text.indexOf("public ") + 7) + 1, text.indexOf('(')); }
          };
        }
      };
    }
  };
  /**
   * Files of every JavaClass created in this test, in creation order; both the root directory and
   * findClass read this list.
   */
  final List<PsiFile> files = new ArrayList<>();
  /**
   * Source root directory; its files are whatever the files list holds at the time of the call.
   */
  final PsiDirectory root = new PsiDirectory() {
    @Override public Project getProject() { return project; }
    @Override public String getName() { return "src"; }
    @Override public VirtualFile getVirtualFile() { return rootFile; }
    @Override public PsiFile[] getFiles() { return files.toArray(PsiFile[]::new); }
  };
  final VirtualFile rootFile = new VirtualFile() {
    @Override public String getName() { return "src"; }
    @Override public String getPath() { return "/src"; }
  };
  final PsiManager psiManager = new PsiManager() {
    @Override public Project getProject() { return project; }
    // Compared by identity, so only rootFile itself resolves to a directory.
    @Override public PsiDirectory findDirectory(VirtualFile file) { return file == rootFile ? root : null; }
  };
  final PsiDocumentManager documents = new PsiDocumentManager() {
    // Every file's document has empty text.
    @Override public Document getDocument(PsiFile file) { return () -> ""; }
  };
  /**
   * The module's only service is a ModuleRootManager whose single source root is rootFile, the
   * directory that holds the test's classes.
   */
  final Module module = new Module() {
    @Override public Project getProject() { return project; }
    @Override @SuppressWarnings("unchecked") public <T> T getService(Class<T> serviceClass) {
      return serviceClass == ModuleRootManager.class ? (T)new ModuleRootManager() {
        @Override public VirtualFile[] getSourceRoots() { return new VirtualFile[]{rootFile}; }
      } : null;
    }
  };

  /** A class with its file in the source root, keeping its members. */
  class JavaClass implements PsiClass {
    final String name;
    final List<PsiElement> members = new ArrayList<>();
    /**
     * Holds the class's own annotations and serves as its modifier list.
     */
    final Member self;
    final PsiJavaFile file = new PsiJavaFile() {
      @Override public String getName() { return JavaClass.this.name + ".java"; }
      @Override public PsiClass[] getClasses() { return new PsiClass[]{JavaClass.this}; }
      @Override public Project getProject() { return project; }
      @Override public PsiDirectory getContainingDirectory() { return root; }
    };

    JavaClass(String name) {
      this.name = name;
      self = new Member(name);
      // Joining files in the constructor makes the class visible to findClass and to the root
      // directory, so tests create their classes before calling generate.
      files.add(file);
    }

    @Override public String getName() { return name; }
    /**
     * The qualified name equals the simple name, so findClass matches bare names such as
     * CustomerEntity.
     */
    @Override public String getQualifiedName() { return name; }
    @Override public Project getProject() { return project; }
    @Override public PsiFile getContainingFile() { return file; }
    @Override public PsiManager getManager() { return psiManager; }
    @Override public PsiAnnotation getAnnotation(String qualifiedName) { return self.findAnnotation(qualifiedName); }
    @Override public PsiModifierList getModifierList() { return self; }
    @Override public PsiField[] getFields() { return members.stream().filter(PsiField.class::isInstance).toArray(PsiField[]::new); }
    @Override public PsiMethod[] getMethods() { return members.stream().filter(PsiMethod.class::isInstance).toArray(PsiMethod[]::new); }
    /**
     * Appends any element; getFields and getMethods later split the members by type and keep their
     * order.
     */
    @Override public PsiElement add(PsiElement element) {
      members.add(element);
      return element;
    }

    /**
     * Maps each field name to its annotation texts, in the order the fields were added.
     */
    Map<String, List<String>> fields() {
      Map<String, List<String>> result = new LinkedHashMap<>();
      for (PsiField field : getFields()) result.put(field.getName(), ((Member)field).texts());
      return result;
    }
  }

  /** An attribute of a property tag. */
  static class Value implements GenericAttributeValue<String> {
    String value;
    @Override public String getValue() { return value; }
    @Override public String getStringValue() { return value; }
    @Override public void setStringValue(String value) { this.value = value; }
  }

  /** The properties tag of the unit, keeping its property tags' names and values. */
  final Map<String, String> properties = new LinkedHashMap<>();
  final Properties propertiesTag = new Properties() {
    // Every property added so far, in order.
    final List<Property> tags = new ArrayList<>();
    @Override public List<Property> getProperties() { return tags; }
    // The value's setter writes into properties under the name's value as it stands at that
    // moment. The name must therefore be set before the value, or the entry is stored under a null
    // key.
    @Override public Property addProperty() {
      Value name = new Value();
      Value value = new Value() {
        @Override public void setStringValue(String text) { properties.put(name.value, text); }
      };
      Property property = new Property() {
        @Override public GenericAttributeValue<String> getName() { return name; }
        @Override public GenericAttributeValue<String> getValue() { return value; }
      };
      tags.add(property);
      return property;
    }
  };

  /**
   * The single persistence unit, named shop, with no mapping files.
   */
  final PersistenceUnit unit = new PersistenceUnit() {
    @Override public Properties getProperties() { return propertiesTag; }
    @Override public GenericAttributeValue<String> getName() { return () -> "shop"; }
    @Override public List<? extends com.intellij.util.xml.GenericValue<PsiFile>> getMappingFiles() { return List.of(); }
    @Override public PsiManager getPsiManager() { return psiManager; }
  };
  /**
   * Records setDataSourceId calls by unit; getDataSourceId reads them back.
   */
  final Map<PersistencePackage, String> boundDataSources = new LinkedHashMap<>();
  /**
   * Offers the single unit, field access as the default, and no default catalog or schema. Each
   * getEntityMappings call builds a new EntityMappingsImpl on the module.
   */
  final PersistenceFacet facet = new PersistenceFacet() {
    @Override public List<? extends PersistencePackage> getPersistenceUnits() { return List.of(unit); }
    @Override public PersistenceMappings getEntityMappings(PersistencePackage unit) { return new EntityMappingsImpl(module); }
    @Override public PersistencePackageDefaults getPersistenceUnitDefaults(PersistencePackage unit) { return new PersistencePackageDefaults() {
      @Override public PropertyMemberType getAccess() { return PropertyMemberType.FIELD; }
      @Override public String getCatalog() { return null; }
      @Override public String getSchema() { return null; }
    }; }
    @Override public ModificationTracker getModificationTracker() { return null; }
    @Override public PersistenceMappings getAnnotationEntityMappings() { return null; }
    @Override public ConfigFile[] getDescriptors() { return new ConfigFile[0]; }
    @Override public Module getModule() { return module; }
    @Override public String getDataSourceId(PersistencePackage unit) { return boundDataSources.get(unit); }
    @Override public void setDataSourceId(PersistencePackage unit, String id) { boundDataSources.put(unit, id); }
  };
  /**
   * Data source from the latest generate call, kept so cleanUp can clear its password; it stays
   * null if a test never calls generate.
   */
  DbDataSource dataSource;

  @AfterEach
  void cleanUp() {
    // The dialog answer and the credential store live outside this instance, so both are cleared
    // to keep one test from affecting the next.
    DialogWrapper.ourTestAnswer = null;
    DatabaseCredentials.getInstance().setPassword(dataSource, null);
  }

  /** Runs the importer on the schema from the data context of the unit, the dialog accepted as it opens. */
  void generate(Obj db) {
    // Id and name are both pg; getDasChildren returns the one schema whatever kind is requested.
    DbDataSource dataSource = new DbDataSource() {
      @Override public String getUniqueId() { return "pg"; }
      @Override public String getName() { return "pg"; }
      @Override public DasObject getDelegate() { return db; }
      @Override public JBIterable<? extends DasObject> getDasChildren(ObjectKind kind) { return JBIterable.of(db); }
      @Override public Project getProject() { return project; }
      @Override public RawConnectionConfig getConnectionConfig() {
        return new RawConnectionConfig() {
          @Override public String getUrl() { return "jdbc:postgresql://localhost/test"; }
          @Override public String getUserName() { return "test"; }
          @Override public String getDriverClass() { return "org.postgresql.Driver"; }
        };
      }
    };
    // The password is stored before the importer runs and later shows up as the unit's jdbc
    // password property.
    DatabaseCredentials.getInstance().setPassword(dataSource, "secret");
    this.dataSource = dataSource;
    DbPsiFacade.getInstance(project).addDataSource(dataSource);
    DatabaseSchemaImporter importer = new DatabaseSchemaImporter();
    // Answers only the facet and unit keys; every other id gives null.
    com.intellij.openapi.actionSystem.DataContext context =
      id -> "PERSISTENCE_FACET".equals(id) ? facet : "PERSISTENCE_UNIT_CONTEXT".equals(id) ? unit : null;
    assertTrue(importer.isAvailableOnDataContext(context));
    // Set before beforeGenerate, so the dialog it opens is accepted immediately.
    DialogWrapper.ourTestAnswer = dialog -> true;
    assertTrue(importer.beforeGenerate(context));
    importer.generate();
  }

  @Test
  void entitiesWithTheirColumnsAndTheForeignKeyRelationshipAreGeneratedFromTheTables() {
    // Builds customer(id int4, full_name varchar) and purchase(id int8, customer_id int4), plus a
    // foreign key from purchase.customer_id to customer.id.
    Obj db = new Obj("shop", ObjectKind.SCHEMA, null);
    Table customers = table(db, "customer", "id", "int4", "full_name", "varchar");
    Table orders = table(db, "purchase", "id", "int8", "customer_id", "int4");
    ForeignKey fk = new ForeignKey("", orders);
    fk.ref = customers;
    // Index 1 of purchase is customer_id and index 0 of customer is id, following table()'s column
    // order.
    fk.columns.add((Column)orders.children.get(1));
    fk.refColumns.add((Column)customers.children.get(0));
    // The assertions read these exact objects, so the importer's annotations and members land in
    // them.
    JavaClass customerEntity = new JavaClass("CustomerEntity");
    JavaClass purchaseEntity = new JavaClass("PurchaseEntity");
    generate(db);

    // Attributes appear in the order the importer set them, because Anno appends each new one.
    assertEquals(List.of("@javax.persistence.Entity", "@javax.persistence.Table(name = \"customer\", schema = \"shop\", catalog = \"\")"),
                 customerEntity.self.texts());
    assertEquals(List.of("@javax.persistence.Id", "@javax.persistence.Column(name = \"id\", table = \"customer\")"), customerEntity.fields().get("id"));
    // Inverse side of the foreign key: purchasesById on customer is mapped by customerByCustomerId
    // on purchase.
    assertEquals(List.of("@javax.persistence.OneToMany(mappedBy = \"customerByCustomerId\")"), customerEntity.fields().get("purchasesById"));
    // full_name becomes fullName, and the relationship field comes after the column fields.
    assertEquals(List.of("id", "fullName", "purchasesById"), List.copyOf(customerEntity.fields().keySet()));
    // equals and hashCode are the only methods, in that order; their names come from parsing the
    // method text.
    assertEquals(List.of("equals", "hashCode"), List.of(customerEntity.getMethods()).stream().map(PsiMethod::getName).toList());
    assertEquals(List.of("@javax.persistence.ManyToOne", "@javax.persistence.JoinColumn(name = \"customer_id\", referencedColumnName = \"id\", "
                         + "nullable = false, table = \"purchase\")"), purchaseEntity.fields().get("customerByCustomerId"));
    // The unit ends up bound to the data source id pg.
    assertEquals(Map.of(unit, "pg"), boundDataSources);
    // Connection URL, driver and user come from the connection config, and the password from the
    // credential store.
    assertEquals(Map.of("javax.persistence.jdbc.url", "jdbc:postgresql://localhost/test", "javax.persistence.jdbc.driver", "org.postgresql.Driver",
                        "javax.persistence.jdbc.user", "test", "javax.persistence.jdbc.password", "secret"), properties);
  }

  @Test
  void aCompositePrimaryKeyGetsAnIdClassWithTheKeyFields() {
    Obj db = new Obj("shop", ObjectKind.SCHEMA, null);
    // Columns sit at indexes 0 to 2 and the key at index 3, which table() gave order_no; adding
    // line_no makes the key composite.
    Table line = table(db, "order_line", "order_no", "int4", "line_no", "int4", "amount", "numeric");
    ((Key)line.children.get(3)).columns.add((Column)line.children.get(1));
    JavaClass lineEntity = new JavaClass("OrderLineEntity");
    JavaClass lineId = new JavaClass("OrderLineEntityPK");
    generate(db);

    // Index 2 comes after the Entity and Table annotations.
    assertEquals("@javax.persistence.IdClass(value = OrderLineEntityPK.class)", lineEntity.self.texts().get(2));
    assertEquals(List.of("@javax.persistence.Id", "@javax.persistence.Column(name = \"line_no\", table = \"order_line\")"),
                 lineEntity.fields().get("lineNo"));
    // The id class gets fields only for the two key columns, in key order.
    assertEquals(List.of("orderNo", "lineNo"), List.copyOf(lineId.fields().keySet()));
    assertEquals(List.of("equals", "hashCode"), List.of(lineId.getMethods()).stream().map(PsiMethod::getName).toList());
  }

  @Test
  void aRelationshipRoleIsMappedBeforeTheTableOnItsOtherSide() {
    // Same foreign key as the first test, on a customer table that has only an id column.
    Obj db = new Obj("shop", ObjectKind.SCHEMA, null);
    Table customers = table(db, "customer", "id", "int4");
    Table orders = table(db, "purchase", "id", "int8", "customer_id", "int4");
    ForeignKey fk = new ForeignKey("", orders);
    fk.ref = customers;
    fk.columns.add((Column)orders.children.get(1));
    fk.refColumns.add((Column)customers.children.get(0));
    new JavaClass("CustomerEntity");
    new JavaClass("PurchaseEntity");
    generate(db);

    // a fresh dialog, as it renders the customer's rows first: its role's type is the purchase table's class
    DatabaseSchemaImportDialog dialog = new DatabaseSchemaImportDialog(facet, "shop");
    assertEquals("PurchaseEntity", dialog.getInfo(dialog.getRelationships(customers).get(0)).type);
  }
}
