/*
 * Models a class annotated as a JPA entity through JAM metadata, reading its name, tables,
 * inheritance strategy, join columns, overrides and discriminator settings from annotations on its
 * PsiClass. The getters build wrappers over annotation references on each call, and the class
 * holds no instance fields of its own. Multi-valued settings choose the javax or jakarta container
 * meta by isJavax(), then merge the singly declared annotations with those nested in the plural
 * container. The entity's navigation target comes from getPomTarget, which ENTITY_META registers
 * as its POM target producer and getIdentifyingPsiElement turns back into a PSI element.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamPomTarget;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamEnumAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.model.common.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.InheritanceType;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.pom.PomTarget;
import com.intellij.pom.references.PomService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityImpl extends EntityBaseImpl implements Entity, PersistentEntityModelHelper {
  /**
   * Describe the "value" array of the plural primary-key join column annotation in each namespace,
   * wrapping each element as PkJoinColumnImpl; getPrimaryKeyJoinColumns picks one by isJavax().
   */
  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.PkJoinColumnImpl> JAVAX_PK_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("value", ColumnImpl.JAVAX_PK_JOIN_COLUMN_ANNO_META, ColumnImpl.PkJoinColumnImpl.class);
  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.PkJoinColumnImpl> JAKARTA_PK_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("value", ColumnImpl.JAKARTA_PK_JOIN_COLUMN_ANNO_META, ColumnImpl.PkJoinColumnImpl.class);

  /**
   * Same pairing for the secondary tables container, used by getSecondaryTables.
   */
  public static final JamAnnotationAttributeMeta.Collection<TableBaseImpl.SecondaryTableImpl> JAVAX_SECONDARY_TABLES_VALUE_META = JamAttributeMeta.annoCollection("value", TableBaseImpl.JAVAX_SECONDARY_TABLE_ANNO_META, TableBaseImpl.SecondaryTableImpl.class);
  public static final JamAnnotationAttributeMeta.Collection<TableBaseImpl.SecondaryTableImpl> JAKARTA_SECONDARY_TABLES_VALUE_META = JamAttributeMeta.annoCollection("value", TableBaseImpl.JAKARTA_SECONDARY_TABLE_ANNO_META, TableBaseImpl.SecondaryTableImpl.class);

  /**
   * Located through getJavaeeAnnotationRef by getDiscriminatorValue.
   */
  private static final JavaeeClass DISCRIMINATOR_VALUE_ANNO = new JavaeeClass("javax.persistence.DiscriminatorValue");

  /**
   * Reads the "strategy" attribute as an InheritanceType enum; getInheritanceType applies it to
   * the Inheritance annotation reference.
   */
  public static final JamEnumAttributeMeta.Single<InheritanceType> INHERITANCE_VALUE_META = JamAttributeMeta.singleEnum("strategy", InheritanceType.class);

  /**
   * Extends the base entity archetype and adds a producer, so name-based navigation and renames
   * see whatever getPomTarget returns.
   */
  public static final JamClassMeta<EntityImpl> ENTITY_META =
    new JamClassMeta<>(ENTITY_BASE_ARCHETYPE, EntityImpl.class).addPomTargetProducer((entityImpl, consumer) -> consumer.consume(((EntityImpl)entityImpl).getPomTarget()));

  private PomTarget getPomTarget() {
    JamStringAttributeElement<String> nameValue = getName();
    // With an explicit literal such as @Entity(name = "Order") on class PurchaseOrder the target
    // is that literal; with a plain @Entity the name is only the default, so the class itself is
    // the target.
    return nameValue.getPsiLiteral() == null ? (PomTarget)getPsiClass() : new JamPomTarget(this, nameValue);
  }

  public EntityImpl(final PsiClass psiClass) {
    super(psiClass, JavaeePersistenceConstants.ENTITY_ANNO);
  }

  public EntityImpl(final PsiAnnotation psiAnnotation) {
    super(psiAnnotation);
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    //noinspection ConstantConditions
    return PomService.convertToPsi(getPsiClass().getProject(), getPomTarget());
  }

  @Override
  public JamClassMeta<EntityImpl> getJamMeta() {
    return ENTITY_META;
  }

  @Override
  public JamStringAttributeElement<String> getName() {
    // When the name attribute is absent the value falls back to getDefaultEntityName, so plain
    // @Entity on com.shop.Customer yields "Customer".
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(getAnnoRef(), this::getDefaultEntityName);
  }

  @Override
  public TableBaseImpl getTable() {
    return new TableBaseImpl.TableImpl(getJavaeeAnnotationRef(JavaeePersistenceConstants.TABLE_ANNO));
  }

  @Override
  public List<TableBaseImpl.SecondaryTableImpl> getSecondaryTables() {
    // Merges SecondaryTable annotations declared directly on the class with those inside the
    // SecondaryTables container of the same namespace.
    return getElementsIncludingRepeatableSingles(isJavax() ? JAVAX_SECONDARY_TABLES_VALUE_META : JAKARTA_SECONDARY_TABLES_VALUE_META, JavaeePersistenceConstants.SECONDARY_TABLE_ANNO, JavaeePersistenceConstants.SECONDARY_TABLES_ANNO,
                                                 anno -> new TableBaseImpl.SecondaryTableImpl(anno));
  }

  @Override
  @Nullable
  public PersistenceInheritanceType getInheritanceType(final PersistentEntity persistentEntity) {
    // The value is null when no strategy is given; JpaUtil converts the XML enum into the
    // persistence model's inheritance type, hence the nullable result.
    final InheritanceType value = INHERITANCE_VALUE_META.getJam(getJavaeeAnnotationRef(JavaeePersistenceConstants.INHERITANCE_ANNO)).getValue();
    return JpaUtil.getPersistenceInheritanceType(value);
  }

  public List<ColumnImpl.PkJoinColumnImpl> getPrimaryKeyJoinColumns() {
    // Merges single primary-key join column annotations with those inside the plural container.
    return getElementsIncludingSingles(isJavax() ? JAVAX_PK_JOIN_COLUMNS_VALUE_META : JAKARTA_PK_JOIN_COLUMNS_VALUE_META, JavaeePersistenceConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO, JavaeePersistenceConstants.PRIMARY_KEY_JOIN_COLUMNS_ANNO,
                                       anno -> new ColumnImpl.PkJoinColumnImpl(anno));
  }

  public List<AttributeOverrideImpl> getAttributeOverrides() {
    // Attribute overrides come from both the single annotation and the plural container, selected
    // by namespace.
    return getElementsIncludingSingles(isJavax() ? AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDES_VALUE_META : AttributeOverrideImpl.JAKARTA_ATTRIBUTE_OVERRIDES_VALUE_META,
                                       JavaeePersistenceConstants.ATTRIBUTE_OVERRIDE_ANNO, JavaeePersistenceConstants.ATTRIBUTE_OVERRIDES_ANNO, anno -> new AttributeOverrideImpl(anno));
  }

  public List<AssociationOverrideImpl> getAssociationOverrides() {
    // Association overrides are gathered the same way as attribute overrides.
    return getElementsIncludingSingles(isJavax() ? AssociationOverrideImpl.JAVAX_ASSOCIATION_OVERRIDES_VALUE_META : AssociationOverrideImpl.JAKARTA_ASSOCIATION_OVERRIDES_VALUE_META,
                                       JavaeePersistenceConstants.ASSOCIATION_OVERRIDE_ANNO, JavaeePersistenceConstants.ASSOCIATION_OVERRIDES_ANNO, anno -> new AssociationOverrideImpl(anno));
  }

  /**
   * The string meta is created anew on each call rather than held in a constant.
   */
  public GenericValue<String> getDiscriminatorValue() {
    // This reads the value attribute of @DiscriminatorValue.
    return JamAttributeMeta.singleString("value").getJam(getJavaeeAnnotationRef(DISCRIMINATOR_VALUE_ANNO));
  }

  @Override
  public ColumnImpl.DiscriminatorColumnImpl getDiscriminatorColumn() {
    // Wraps the DiscriminatorColumn annotation reference obtained through getJavaeeAnnotationRef.
    return new ColumnImpl.DiscriminatorColumnImpl(getJavaeeAnnotationRef(JavaeePersistenceConstants.DISCRIMINATOR_COLUMN_ANNO));
  }

  @Nullable
  private String getDefaultEntityName() {
    PsiClass psiClass = getPsiClass();
    // Null when no class is available; otherwise the simple name, without package.
    return psiClass == null ? null : psiClass.getName();
  }

  @Override
  @NotNull
  public PersistentEntityModelHelper getObjectModelHelper() {
    // The entity serves as its own model helper, so inheritance queries reach getInheritanceType
    // above.
    return this;
  }
}
