/*
 * Carries out model edits for an object defined in orm.xml. Each add method first makes sure the
 * Java class and a plain property exist, through ensureClassExists and ensurePropertyExists. It
 * then appends the matching attribute tag under the object's attributes and fills in the name,
 * column, target entity and relationship settings. Table, id class and named queries are written
 * on the entity tag, reached through getEntity. The nested action used for interactive attribute
 * creation follows the same path but returns no annotations, since the mapping lives in the XML.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.JdbcUtil;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.javaee.model.xml.persistence.mapping.AttributeBase;
import com.intellij.javaee.model.xml.persistence.mapping.AttributeWithColumn;
import com.intellij.javaee.model.xml.persistence.mapping.Attributes;
import com.intellij.javaee.model.xml.persistence.mapping.Column;
import com.intellij.javaee.model.xml.persistence.mapping.Embedded;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.FetchType;
import com.intellij.javaee.model.xml.persistence.mapping.IdClass;
import com.intellij.javaee.model.xml.persistence.mapping.NamedQuery;
import com.intellij.javaee.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.javaee.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.javaee.model.xml.persistence.mapping.Table;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JdbcTypesUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The manipulator of an object of orm.xml mappings: its class gets plain properties, and the mapping (table,
 * attributes with their columns, relationships, id class, named queries) is written as tags of the object.
 */
public class JpaDomObjectManipulator extends JpaObjectManipulatorBase<PersistentObjectBase> {
  public JpaDomObjectManipulator(final PersistentObjectBase target) {
    super(target);
  }

  @Override
  public PsiClass getManipulatorTargetClass() {
    // setTable allows for this value being null when the class reference does not resolve.
    return getManipulatorTarget().getClazz().getValue();
  }

  @Override
  protected MyJpaAttributeAction<JpaDomObjectManipulator> createNewAttributeAction(final AttributeType type) {
    return new MyDomAttributeAction(this, type);
  }

  private Entity getEntity() {
    // Only entities get table, id-class and named-query tags here. Calling those methods on
    // another kind of object fails this assertion when assertions are enabled; otherwise the cast
    // fails.
    assert getManipulatorTarget() instanceof Entity : getManipulatorTarget();
    return (Entity)getManipulatorTarget();
  }

  /** The table tag names the table when it differs from the entity's class name; schema and catalog when given. */
  @Override
  public void setTable(final DasTable tableInfo) throws IncorrectOperationException {
    final PsiClass psiClass = getManipulatorTargetClass();
    final Table table = getEntity().getTable();
    // Names are compared ignoring case. A table ORDERS for class Orders writes no table name,
    // while CUSTOMER_ORDER for class Order does. Without a class, the name is always written.
    if (psiClass == null || !tableInfo.getName().equalsIgnoreCase(psiClass.getName())) {
      table.getTableName().setStringValue(tableInfo.getName());
    }
    // Schema and catalog are written only when non-empty, so an empty value leaves whatever the
    // tag already holds.
    setIfNotEmpty(table.getSchema(), DasUtil.getSchema(tableInfo));
    setIfNotEmpty(table.getCatalog(), DasUtil.getCatalog(tableInfo));
  }

  private static void setIfNotEmpty(final com.intellij.util.xml.GenericAttributeValue<String> value, final String text) {
    if (StringUtil.isNotEmpty(text)) value.setStringValue(text);
  }

  /** The tag of an attribute of the kind, added to the object's attributes. */
  private AttributeBase addAttributeTag(final AttributeType type) {
    final Attributes attributes = getManipulatorTarget().getAttributes();
    // Requires the object to already have an attributes tag to add under.
    assert attributes != null : getManipulatorTarget();
    // Only JpaAttributeType kinds map to tags; any other AttributeType is an error. The switch
    // names every constant without a default, so adding a constant to the enum stops this from
    // compiling until a case is added.
    if (!(type instanceof JpaAttributeType jpaType)) throw new AssertionError(type);
    return switch (jpaType) {
      case ID -> attributes.addId();
      case EMBEDDED_ID -> attributes.addEmbeddedId();
      case VERSION -> attributes.addVersion();
      case TRANSIENT -> attributes.addTransient();
      case EMBEDDED -> attributes.addEmbedded();
      case ONE_TO_ONE -> attributes.addOneToOne();
      case MANY_TO_ONE -> attributes.addManyToOne();
      case ONE_TO_MANY -> attributes.addOneToMany();
      case MANY_TO_MANY -> attributes.addManyToMany();
      case ELEMENT_COLLECTION -> attributes.addElementCollection();
      case BASIC -> attributes.addBasic();
    };
  }

  /** Makes the plain property in the class and the attribute's tag, named after it. */
  private AttributeBase createAttributeInternal(final AttributeType type, final String name, final PsiType psiType,
                                                final PropertyMemberType accessMode) throws IncorrectOperationException {
    // The class is ensured first because the property is created in it. The tag is added only once
    // the class and property exist.
    final PsiClass psiClass = ensureClassExists();
    assert psiClass != null : getManipulatorTarget();
    ensurePropertyExists(psiClass, name, psiType, accessMode);
    final AttributeBase attribute = addAttributeTag(type);
    attribute.getName().setStringValue(name);
    return attribute;
  }

  @Override
  public PersistentAttribute addAttribute(final String attributeName, final PsiType attributeType, final PropertyMemberType accessType,
                                          final Collection<? extends DasColumn> columns) throws IncorrectOperationException {
    final AttributeBase attribute = createAttributeInternal(JpaAttributeType.BASIC, attributeName, attributeType, accessType);
    // Only the first column goes into the column tag. The cast relies on the basic tag carrying a
    // column.
    if (!columns.isEmpty()) setColumn((AttributeWithColumn)attribute, columns.iterator().next());
    return attribute;
  }

  @Override
  public PersistentAttribute addIdAttribute(final boolean compositeId, final String attributeName, final PsiType attributeType,
                                            final PropertyMemberType accessType, final Collection<? extends DasColumn> columns)
    throws IncorrectOperationException {
    // Follows the same steps as addAttribute but with an id tag; again, only the first column is
    // written.
    final AttributeBase attribute = createAttributeInternal(JpaAttributeType.ID, attributeName, attributeType, accessType);
    if (!columns.isEmpty()) setColumn((AttributeWithColumn)attribute, columns.iterator().next());
    return attribute;
  }

  /** The column tag: its name, its table when not the entity's, and with column properties its nullability and size. */
  private void setColumn(final AttributeWithColumn attribute, final DasColumn columnInfo) {
    final Column column = attribute.getColumn();
    column.getName().setStringValue(columnInfo.getName());
    // Objects that are not entities have no table, so for them the column's table is never
    // written.
    final Table table = getManipulatorTarget() instanceof Entity entity ? entity.getTable() : null;
    final String defaultTableName = table == null ? null : table.getTableName().getStringValue();
    final DasTable columnTable = columnInfo.getTable();
    // The column's table is written only when it differs from the entity's table name, ignoring
    // case. For example, entity table ORDERS and a column from orders write nothing. If the entity
    // names no table, nothing is written.
    if (columnTable != null && defaultTableName != null && !columnTable.getName().equalsIgnoreCase(defaultTableName)) {
      column.getTable().setStringValue(columnTable.getName());
    }
    if (isGenerateColumnProperties()) {
      // The nullable attribute is the opposite of the column's NOT NULL flag.
      column.getNullable().setValue(!columnInfo.isNotNull());
      final int jdbcType = JdbcTypesUtil.getJdbcType(columnInfo, null);
      // A type with a length gets only the length. Failing that, a type with scale and precision
      // gets both. Any other type gets neither.
      if (JdbcUtil.hasLength(jdbcType)) {
        column.getLength().setValue(columnInfo.getDataType().getLength());
      }
      else if (JdbcUtil.hasScaleAndPrecision(jdbcType)) {
        column.getPrecision().setValue(columnInfo.getDataType().getPrecision());
        column.getScale().setValue(columnInfo.getDataType().getScale());
      }
    }
  }

  /** The class of the object, made by its own manipulator when it does not exist yet. */
  @NotNull
  private static PsiClass ensureClassOf(final PersistentObject object) {
    // Asks the registry for the object's own manipulator, which may differ from this one, to
    // create the class. A missing manipulator or a null class fails the assertion.
    @SuppressWarnings("unchecked") final PersistentObjectManipulator<PersistentObject> manipulator =
      PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(object, PersistentObjectManipulator.class);
    final PsiClass psiClass = manipulator == null ? null : manipulator.ensureClassExists();
    assert psiClass != null : object;
    return psiClass;
  }

  @Override
  public PersistentEmbeddedAttribute addEmbeddedAttribute(final PersistentEmbeddable embeddable, final String attributeName,
                                                          final PropertyMemberType accessMode) throws IncorrectOperationException {
    final PsiClass embeddableClass = ensureClassOf(embeddable);
    // The property type is the embeddable class itself.
    final PsiType type = JavaPsiFacade.getElementFactory(embeddableClass.getProject()).createType(embeddableClass);
    return (Embedded)createAttributeInternal(JpaAttributeType.EMBEDDED, attributeName, type, accessMode);
  }

  @Override
  public PersistentRelationshipAttribute addRelationshipAttribute(final PersistentEntityBase entity, final RelationshipType relationshipType,
                                                                  final JavaContainerType containerType, final String attributeName,
                                                                  final String targetAttributeName, final boolean inverse,
                                                                  final boolean optional, final String fetchType,
                                                                  final Collection<String> cascadeVariants,
                                                                  final PropertyMemberType accessMode) throws IncorrectOperationException {
    final PsiClass entityClass = ensureClassOf(entity);
    final PsiClass curClass = ensureClassExists();
    assert curClass != null : getManipulatorTarget();
    final PsiType entityType = JavaPsiFacade.getElementFactory(curClass.getProject()).createType(entityClass);
    // For kinds that isMany(false) reports as many-valued, the property is a collection of the
    // target type built by the container type; otherwise it is the target type itself.
    final PsiType propertyType = relationshipType.isMany(false) ? containerType.createCollectionType(curClass, entityType, null) : entityType;
    final JpaAttributeType attributeType = switch (relationshipType) {
      case ONE_TO_ONE -> JpaAttributeType.ONE_TO_ONE;
      case ONE_TO_MANY -> JpaAttributeType.ONE_TO_MANY;
      case MANY_TO_ONE -> JpaAttributeType.MANY_TO_ONE;
      case MANY_TO_MANY -> JpaAttributeType.MANY_TO_MANY;
    };
    final RelationAttributeBase attribute = (RelationAttributeBase)createAttributeInternal(attributeType, attributeName, propertyType, accessMode);
    // The target entity is written as the qualified name of the target's class.
    attribute.getTargetEntity().setStringValue(entityClass.getQualifiedName());
    // As with the annotations: mappedBy on the inverse side or for a self reference, optional only when false. The
    // cascade variants get no tags here: the cascade tag of orm.xml is left as it is.
    final boolean sameAttr = getManipulatorTarget() == entity && attributeName.equals(targetAttributeName);
    // mappedBy and optional are written only when the tag's getter returns a non-null value.
    if ((inverse || sameAttr) && attribute.getMappedBy() != null) {
      attribute.getMappedBy().setStringValue(targetAttributeName);
    }
    if (!optional && attribute.getOptional() != null) {
      attribute.getOptional().setValue(Boolean.FALSE);
    }
    if (fetchType != null) {
      // The fetch string is matched against display names. A string that matches no constant
      // leaves fetch unset.
      for (FetchType type : FetchType.values()) {
        if (type.getDisplayName().equals(fetchType)) attribute.getFetch().setValue(type);
      }
    }
    return attribute;
  }

  @Override
  public void setIdClass(@Nullable final String qualifiedName) throws IncorrectOperationException {
    // The base class's field is updated along with the tag, so both hold the same value.
    myIdClassName = qualifiedName;
    final IdClass idClass = getEntity().getIdClass();
    if (qualifiedName == null) {
      // A null name removes the id-class tag rather than writing an empty class.
      idClass.undefine();
    }
    else {
      idClass.getClazz().setStringValue(qualifiedName);
    }
  }

  @Override
  public void addNamedQuery(final String queryName, final String queryText) throws IncorrectOperationException {
    // Each call appends a new named-query tag; an existing query with the same name is not
    // replaced.
    final NamedQuery query = getEntity().addNamedQuery();
    query.getName().setStringValue(queryName);
    query.getQuery().setStringValue(queryText);
  }

  /** Adds the attribute's tag, named as the user asks, and the plain property to the class. */
  public static class MyDomAttributeAction extends MyJpaAttributeAction<JpaDomObjectManipulator> {
    public MyDomAttributeAction(final JpaDomObjectManipulator manipulator, final AttributeType attributeType) {
      super(manipulator, attributeType);
    }

    @Override
    public void invokeAction(@NotNull final Collection<PsiElement> modifiedElements) {
      // The base action runs first. Then the tag is added and named from myInfo.
      super.invokeAction(modifiedElements);
      final AttributeBase attribute = getManipulator().addAttributeTag(myAttributeType);
      attribute.getName().setStringValue(myInfo.name);
      // mappedBy is set only for an inverse relationship whose tag has that attribute. Unlike
      // addRelationshipAttribute, a self reference alone does not set it here.
      if (myInfo.inverse && attribute instanceof RelationAttributeBase relation && relation.getMappedBy() != null) {
        relation.getMappedBy().setStringValue(myInfo.targetAttribute);
      }
      // Adds the object's XML element to the modified elements, alongside whatever the base action
      // recorded.
      modifiedElements.add(getManipulator().getManipulatorTarget().getXmlElement());
    }

    @Override
    public void addAffectedElements(@NotNull final Collection<PsiElement> elements) {
      super.addAffectedElements(elements);
      // The object may have no XML element; in that case nothing is added beyond what the base
      // class listed.
      com.intellij.util.containers.ContainerUtil.addIfNotNull(elements, getManipulator().getManipulatorTarget().getXmlElement());
    }

    /** The mapping is in the tags: the class gets no annotations. */
    @Override
    protected PsiAnnotation[] createAnnotations(final PsiClass context) {
      return PsiAnnotation.EMPTY_ARRAY;
    }
  }
}
