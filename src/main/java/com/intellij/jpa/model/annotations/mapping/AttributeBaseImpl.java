/*
 * Models one JPA persistent attribute: a Java field or accessor plus the mapping annotation that
 * defines its kind. Each nested subclass ties the shared base to one mapping annotation and has
 * its own JAM member meta, built on one of three archetypes. The getters read sibling annotations
 * on the same member through references that pick the javax or jakarta name by a namespace found
 * once at construction. They wrap the results as generic values or JAM elements. The inner helper
 * answers relationship and column queries for generic persistence tooling by calling back into
 * those getters, so it follows the same lookups.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamService;
import com.intellij.jam.JamTypeAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.common.DefaultCommonModelTarget;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamEnumAttributeMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jam.reflect.JamTypeAttributeMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.common.persistence.mapping.AttributeWithColumn;
import com.intellij.javaee.model.common.persistence.mapping.Basic;
import com.intellij.javaee.model.common.persistence.mapping.CascadeType;
import com.intellij.javaee.model.common.persistence.mapping.CascadeTypeMode;
import com.intellij.javaee.model.common.persistence.mapping.ColumnBase;
import com.intellij.javaee.model.common.persistence.mapping.ElementCollection;
import com.intellij.javaee.model.common.persistence.mapping.Embedded;
import com.intellij.javaee.model.common.persistence.mapping.EmbeddedId;
import com.intellij.javaee.model.common.persistence.mapping.Id;
import com.intellij.javaee.model.common.persistence.mapping.JoinTable;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.javaee.model.common.persistence.mapping.ManyToMany;
import com.intellij.javaee.model.common.persistence.mapping.ManyToOne;
import com.intellij.javaee.model.common.persistence.mapping.OneToMany;
import com.intellij.javaee.model.common.persistence.mapping.OneToOne;
import com.intellij.javaee.model.common.persistence.mapping.PersistentObject;
import com.intellij.javaee.model.common.persistence.mapping.RelationAttributeBase;
import com.intellij.javaee.model.common.persistence.mapping.Transient;
import com.intellij.javaee.model.common.persistence.mapping.Version;
import com.intellij.javaee.model.xml.persistence.mapping.Enumerated;
import com.intellij.javaee.model.xml.persistence.mapping.FetchType;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.PersistenceAttributesProvider;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.util.NullableFactory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.pom.PomTarget;
import com.intellij.pom.references.PomService;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.util.Consumer;
import com.intellij.util.FunctionUtil;
import com.intellij.util.NullableFunction;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AttributeBaseImpl extends CommonModelElement.PsiBase implements JamAttributeBase {

  /**
   * The mapsId "value" attribute, turned into the persistent attribute it names by the shared
   * MAPPED_BY_ID_VALUE_CONVERTER.
   */
  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAPS_ID_VALUE_META = JamAttributeMeta.singleString("value", JamAttributeConverter.MAPPED_BY_ID_VALUE_CONVERTER);
  /**
   * Registered on ATTRIBUTE_ARCHETYPE below, so every attribute meta built on that archetype
   * carries it.
   */
  public static final JamAnnotationMeta MAPS_ID_ANNO_META = new JamAnnotationMeta(JavaeePersistenceConstants.MAPS_ID_ANNO.javax()).addAttribute(MAPS_ID_VALUE_META);

  /**
   * The "mappedBy" attribute of the defining annotation, resolved to an attribute on the other
   * side of the relation.
   */
  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAPPED_BY_PARAM_META = JamAttributeMeta.singleString("mappedBy", new JamAttributeConverter() {
    @Override
    protected boolean acceptsAttribute(PersistentAttribute thatAttr, PersistentAttribute thisAttr, boolean resolve) {
      // A candidate passes only when both sides are relationship attributes. When resolve is false
      // it must also have corresponding multiplicity, so name candidates are narrowed to matching
      // relations. When resolve is true, any relationship attribute with that name resolves.
      return thisAttr instanceof PersistentRelationshipAttribute &&
             thatAttr instanceof PersistentRelationshipAttribute &&
             (resolve || PersistenceCommonUtil.haveCorrespondingMultiplicity((PersistentRelationshipAttribute)thisAttr, (PersistentRelationshipAttribute)thatAttr));
    }
  });

  /**
   * The targetEntity class attribute; getTargetEntityClass supplies the default when it is unset.
   */
  public static final JamClassAttributeMeta.Single TARGET_ENTITY_VALUE_META = JamAttributeMeta.singleClass("targetEntity");
  /**
   * The element-collection targetClass, read as a type rather than a class; getComponentType
   * supplies its default.
   */
  public static final JamTypeAttributeMeta.Single ELEMENT_COLLECTION_TARGET_CLASS_ATTR_META = JamAttributeMeta.singleType("targetClass");

  /**
   * The entries inside a join-columns container annotation. There is one meta per namespace
   * because the nested annotation meta differs, and getJoinColumns picks one with isJavax.
   */
  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.JoinColumnImpl> JAVAX_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("value", ColumnImpl.JAVAX_JOIN_COLUMN_ANNO_META, ColumnImpl.JoinColumnImpl.class);
  public static final JamAnnotationAttributeMeta.Collection<ColumnImpl.JoinColumnImpl> JAKARTA_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("value", ColumnImpl.JAKARTA_JOIN_COLUMN_ANNO_META, ColumnImpl.JoinColumnImpl.class);

  /**
   * Root archetype that every other attribute meta here passes as its parent. The POM target
   * producer exposes each attribute as a DefaultCommonModelTarget wrapping itself.
   */
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> ATTRIBUTE_ARCHETYPE = new JamMemberMeta<PsiMember, AttributeBaseImpl>(null, AttributeBaseImpl.class)
    .addAnnotation(MAPS_ID_ANNO_META)
    .addAnnotation(MapKeyImpl.MAP_KEY_ANNO_META)
    .addAnnotation(AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDE_ANNO_META)
    .addAnnotation(AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDES_ANNO_META)
    .addPomTargetProducer((element, consumer) -> consumer.consume(element.getPomTarget()));

  /**
   * Adds nothing of its own; it groups the embedded, embedded-id and embedded-collection metas
   * under the root archetype.
   */
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> EMBEDDED_ATTRIBUTE_ARCHETYPE = new JamMemberMeta<PsiMember, AttributeBaseImpl>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.class);

  /**
   * Adds nothing of its own; it groups the four relationship metas under the root archetype.
   */
  public static final JamMemberMeta<PsiMember, AttributeBaseImpl> RELATIONSHIP_ATTRIBUTE_ARCHETYPE = new JamMemberMeta<PsiMember, AttributeBaseImpl>(ATTRIBUTE_ARCHETYPE, AttributeBaseImpl.class);

  /**
   * The enumerated "value"; getEnumerated passes ORDINAL as the default.
   */
  public static final JamEnumAttributeMeta.Single<Enumerated> ENUMERATED_VALUE_META = JamAttributeMeta.singleEnum("value", Enumerated.class);

  /**
   * One meta per concrete subclass, each placed under the archetype that matches its kind.
   */
  public static final JamMemberMeta<PsiMember, TransientAttr> TRANSIENT_ATTR_META = new JamMemberMeta<PsiMember, TransientAttr>(ATTRIBUTE_ARCHETYPE, TransientAttr.class);
  public static final JamMemberMeta<PsiMember, BasicAttr> BASIC_ATTR_META = new JamMemberMeta<PsiMember, BasicAttr>(ATTRIBUTE_ARCHETYPE, BasicAttr.class);
  public static final JamMemberMeta<PsiMember, IdAttr> ID_ATTR_META = new JamMemberMeta<PsiMember, IdAttr>(ATTRIBUTE_ARCHETYPE, IdAttr.class);
  public static final JamMemberMeta<PsiMember, VersionAttr> VERSION_ATTR_META = new JamMemberMeta<PsiMember, VersionAttr>(ATTRIBUTE_ARCHETYPE, VersionAttr.class);

  public static final JamMemberMeta<PsiMember, EmbeddedAttr> EMBEDDED_ATTR_META = new JamMemberMeta<PsiMember, EmbeddedAttr>(EMBEDDED_ATTRIBUTE_ARCHETYPE, EmbeddedAttr.class);
  public static final JamMemberMeta<PsiMember, EmbeddedIdAttr> EMBEDDED_ID_ATTR_META = new JamMemberMeta<PsiMember, EmbeddedIdAttr>(EMBEDDED_ATTRIBUTE_ARCHETYPE, EmbeddedIdAttr.class);

  public static final JamMemberMeta<PsiMember, ManyToOneAttr> MANY_TO_ONE_ATTR_META = new JamMemberMeta<PsiMember, ManyToOneAttr>(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, ManyToOneAttr.class);
  public static final JamMemberMeta<PsiMember, ManyToManyAttr> MANY_TO_MANY_ATTR_META = new JamMemberMeta<PsiMember, ManyToManyAttr>(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, ManyToManyAttr.class);
  public static final JamMemberMeta<PsiMember, OneToOneAttr> ONE_TO_ONE_ATTR_META = new JamMemberMeta<PsiMember, OneToOneAttr>(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, OneToOneAttr.class);
  public static final JamMemberMeta<PsiMember, OneToManyAttr> ONE_TO_MANY_ATTR_META = new JamMemberMeta<PsiMember, OneToManyAttr>(RELATIONSHIP_ATTRIBUTE_ARCHETYPE, OneToManyAttr.class);

  public static final JamMemberMeta<PsiMember, BasicCollectionAttr> BASIC_COLLECTION_ATTR_META = new JamMemberMeta<PsiMember, BasicCollectionAttr>(ATTRIBUTE_ARCHETYPE, BasicCollectionAttr.class);
  public static final JamMemberMeta<PsiMember, EmbeddedCollectionAttr> EMBEDDED_COLLECTION_ATTR_META = new JamMemberMeta<PsiMember, EmbeddedCollectionAttr>(EMBEDDED_ATTRIBUTE_ARCHETYPE, EmbeddedCollectionAttr.class);

  /**
   * The field or accessor this attribute describes; getPsiMember and getPsiElement return it
   * unchanged.
   */
  @Nullable private final PsiMember myPsiMember;
  /**
   * Created once per instance; as an inner class it reads this attribute's annotations on every
   * call.
   */
  private final PersistentRelationshipAttributeModelHelper myHelper = new MyHelper();

  /**
   * Found once from the member and the entity annotation; every namespace-sensitive lookup below
   * passes it on or tests it via isJavax.
   */
  @NotNull
  private final JavaeeType myJavaeeType;
  /**
   * Points at the defining mapping annotation. getAttributeType falls back to a default when it no
   * longer resolves to a valid annotation.
   */
  private final PsiElementRef<PsiAnnotation> myAnnoRef;

  /**
   * The public constructors differ only in how they build the annotation reference.
   */
  private AttributeBaseImpl(@Nullable PsiMember psiMember, @NotNull final PsiElementRef<PsiAnnotation> anno) {
    myPsiMember = psiMember;
    myAnnoRef = anno;
    myJavaeeType = JavaeeType.discover(psiMember, JavaeePersistenceConstants.ENTITY_ANNO);
  }

  public AttributeBaseImpl(@Nullable PsiMember psiMember, @NotNull String fqn) {
    // Builds the reference from one fixed annotation name.
    this(psiMember, AnnotationChildLink.createRef(psiMember, fqn));
  }

  public AttributeBaseImpl(@Nullable PsiMember psiMember, @NotNull JavaeeClass javaeeClass) {
    // Lets the JavaeeClass choose the qualified name that fits the annotated member before
    // building the reference.
    this(psiMember, AnnotationChildLink.createRef(psiMember, javaeeClass.fqnFromAnnotated(psiMember)));
  }

  @NotNull
  public PsiMember getPsiMember() {
    return myPsiMember;
  }

  public PsiElementRef<PsiAnnotation> getAnnoRef() {
    return myAnnoRef;
  }

  /**
   * Returns a fresh target on every call.
   */
  private PomTarget getPomTarget() {
    return new DefaultCommonModelTarget(this);
  }

  /**
   * Reads the project from the member, so the member must be present.
   */
  public PsiElement getIdentifyingPsiElement() {
    return PomService.convertToPsi(getPsiElement().getProject(), getPomTarget());
  }

  /**
   * Returns EMBEDDED for Embedded implementors and BASIC for the rest when the annotation is
   * missing, invalid or unnamed. Otherwise the type is looked up by the annotation's qualified
   * name. For example, an EmbeddedCollectionAttr whose annotation was deleted reports EMBEDDED,
   * and a BasicCollectionAttr reports BASIC.
   */
  @NotNull
  public AttributeType getAttributeType() {
    PsiAnnotation anno = myAnnoRef.getPsiElement();
    if (anno == null || !anno.isValid()) {
      return this instanceof Embedded ? JpaAttributeType.EMBEDDED : JpaAttributeType.BASIC;
    }
    String annoQName = anno.getQualifiedName();
    if (StringUtil.isEmpty(annoQName)) {
      return this instanceof Embedded ? JpaAttributeType.EMBEDDED : JpaAttributeType.BASIC;
    }
    final AttributeType result = PersistenceAttributesProvider.getAttributeType(annoQName);
    // Any annotation name reaching here must be known to the provider; the message names the
    // runtime subclass.
    assert result != null : getClass();
    return result;
  }

  /**
   * Finds the nearest enclosing class with a strict search. It asks JAM for that class under the
   * entity, embeddable and mapped-superclass metas, and returns null when there is no enclosing
   * class.
   */
  public PersistentObject getPersistentObject() {
    final PsiClass parentClass = PsiTreeUtil.getParentOfType(myPsiMember, PsiClass.class, true);
    return parentClass == null
           ? null
           : (PersistentObject)JamService.getJamService(myPsiMember.getProject()).getJamElement(
             parentClass,
             EntityImpl.ENTITY_META,
             EmbeddableImpl.EMBEDDABLE_META,
             MappedSuperclassImpl.MAPPED_SUPERCLASS_META);
  }

  @NotNull
  public PsiMember getPsiElement() {
    return myPsiMember;
  }

  @NotNull
  public PersistentRelationshipAttributeModelHelper getAttributeModelHelper() {
    return myHelper;
  }

  /**
   * Prefers the bean property name, so an accessor getFirstName yields "firstName". It falls back
   * to the member's own name, and the value is null when there is no member.
   */
  public GenericValue<String> getName() {
    final PsiMember member = getPsiMember();
    final String name = PropertyUtilBase.getPropertyName(member);
    return AnnotationGenericValue.getInstance(name != null ? name : member != null ? member.getName() : null, null, null);
  }

  @Nullable
  public PsiType getPsiType() {
    // Delegates to JpaUtil.findType, passing a function that always yields null.
    return JpaUtil.findType(this, FunctionUtil.nullConstant());
  }

  /**
   * When targetEntity is unset, the default is computed lazily as the class of the member's target
   * entity type.
   */
  public JamClassAttributeElement getTargetEntityClass() {
    return TARGET_ENTITY_VALUE_META.getJam(getAnnoRef(), () -> PsiTypesUtil.getPsiClass(PersistenceCommonUtil.getTargetEntityType(getPsiMember())));
  }

  /**
   * Same defaulting as getTargetEntityClass, but it keeps the PsiType, so the default need not
   * resolve to a class.
   */
  public JamTypeAttributeElement getComponentType() {
    return ELEMENT_COLLECTION_TARGET_CLASS_ATTR_META.getJam(getAnnoRef(), () -> PersistenceCommonUtil.getTargetEntityType(getPsiMember()));
  }

  /**
   * Null value when the defining annotation has no fetch; MyHelper.getFetchType turns that into
   * LAZY.
   */
  public GenericValue<FetchType> getFetch() {
    return AnnotationModelUtil.getObjectValue(getAnnoRef().getPsiElement(), "fetch", FetchType.class);
  }

  /**
   * Acts as a presence flag: the value is an empty string when a Lob annotation of either
   * namespace is on the member, and null otherwise.
   */
  public GenericValue<String> getLob() {
    final PsiAnnotation anno = AnnotationUtil.findAnnotation(myPsiMember, JavaeePersistenceConstants.LOB_ANNO.all());
    return AnnotationGenericValue.getInstance(anno == null ? null : "", anno, null);
  }

  /**
   * Reads every enum constant in the "cascade" array of the defining annotation and wraps them
   * with this attribute as owner.
   */
  public CascadeType getCascade() {
    List<AnnotationGenericValue<CascadeTypeMode>> list = AnnotationModelUtil.getEnumArrayValue(getAnnoRef().getPsiElement(), "cascade", CascadeTypeMode.class);
    return new CascadeTypeImpl(this, list);
  }

  public JoinTable getJoinTable() {
    return new TableBaseImpl.JoinTableImpl(PersistentObjectImpl
                                             .getJavaeeAnnotationRef(JavaeePersistenceConstants.JOIN_TABLE_ANNO, getPsiMember(), myJavaeeType));
  }

  /**
   * Collects a lone join column first, then the entries of the join-columns container. A member
   * with one join column plus a container of two entries yields three columns in that order. The
   * imaginary check keeps an absent annotation from adding a phantom column.
   */
  public List<ColumnImpl.JoinColumnImpl> getJoinColumns() {
    final List<ColumnImpl.JoinColumnImpl> columns = new ArrayList<>();
    final PsiElementRef<PsiAnnotation> joinAnnoRef = PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.JOIN_COLUMN_ANNO, getPsiMember(), myJavaeeType);
    if (!joinAnnoRef.isImaginary()) {
      columns.add(new ColumnImpl.JoinColumnImpl(joinAnnoRef));
    }
    final PsiElementRef<PsiAnnotation> joinColumnsRef = PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.JOIN_COLUMNS_ANNO, getPsiMember(), myJavaeeType);
    // The container meta must match the namespace, or its nested entries would not be recognised.
    columns.addAll(isJavax()
                   ? JAVAX_JOIN_COLUMNS_VALUE_META.getCollectionJam(joinColumnsRef, getProducer(ColumnImpl.JoinColumnImpl::new))
                   : JAKARTA_JOIN_COLUMNS_VALUE_META.getCollectionJam(joinColumnsRef, getProducer(ColumnImpl.JoinColumnImpl::new)));
    return columns;
  }

  /**
   * Adapts a reference-based factory to annotation member values. Nested annotations are wrapped
   * in a real reference and built; any other value maps to null.
   */
  @Nullable
  protected <T> NullableFunction<PsiAnnotationMemberValue, T> getProducer(@NotNull final NullableFunction<? super PsiElementRef<PsiAnnotation>, T> factory) {
    return o -> {
          if (o instanceof PsiAnnotation) {
            return factory.fun((PsiElementRef<PsiAnnotation>)PsiElementRef.real((PsiAnnotation)o));
          }
          return null;
        };
  }

  protected boolean isJavax() {
    return myJavaeeType.equals(JavaeeType.JAVAX);
  }

  /**
   * Read from the defining annotation; null when unset, which isRelationshipSideOptional treats as
   * optional.
   */
  public GenericValue<Boolean> getOptional() {
    return AnnotationModelUtil.getObjectValue(getAnnoRef().getPsiElement(), "optional", Boolean.class);
  }

  public GenericValue<PersistentAttribute> getMappedBy() {
    return MAPPED_BY_PARAM_META.getJam(getAnnoRef());
  }

  /**
   * Unlike mappedBy, this reads a separate annotation on the member rather than the defining one.
   */
  public GenericValue<PersistentAttribute> getMapsId() {
    return MAPS_ID_VALUE_META.getJam(PersistentObjectImpl
                                           .getJavaeeAnnotationRef(JavaeePersistenceConstants.MAPS_ID_ANNO, getPsiMember(), myJavaeeType));
  }

  public GenericValue<Enumerated> getEnumerated() {
    return ENUMERATED_VALUE_META.getJam(PersistentObjectImpl
                                          .getJavaeeAnnotationRef(JavaeePersistenceConstants.ENUMERATED_ANNO, getPsiMember(), myJavaeeType), Enumerated.ORDINAL);
  }

  public MapKeyImpl getMapKey() {
    return new MapKeyImpl(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.MAP_KEY_ANNO, getPsiMember(), myJavaeeType),
                          MapKeyImpl.MAP_KEY_NAME_ATTR_META);
  }

  public MapKeyClassImpl getMapKeyClass() {
    return new MapKeyClassImpl(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.MAP_KEY_CLASS_ANNO, getPsiMember(), myJavaeeType),
                          MapKeyClassImpl.MAP_KEY_CLASS_VALUE_ATTR_META);
  }

  /**
   * Always returns an empty value.
   */
  public GenericValue<String> getOrderBy() {
    return AnnotationGenericValue.nullInstance();
  }

  public ColumnBase getColumn() {
    return new ColumnImpl(PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.COLUMN_ANNO, getPsiMember(), myJavaeeType));
  }

  /**
   * Only class types that resolve produce a value. Primitive or array types, or an unresolvable
   * class, give a null-valued result.
   */
  public GenericValue<PsiClass> getTargetEmbeddableClass() {
    final PsiMember psiMember = getPsiMember();
    final PsiType psiType = PersistenceCommonUtil.getTargetEntityType(psiMember);
    if (psiType instanceof PsiClassType) {
      final PsiClass psiClass = ((PsiClassType)psiType).resolve();
      if (psiClass != null) return AnnotationGenericValue.getInstance(psiClass, null, null);
    }
    return AnnotationGenericValue.getInstance(null, null, null);
  }

  public List<AttributeOverrideImpl> getAttributeOverrides() {
    final PsiElementRef<PsiAnnotation> ref =
      PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.ATTRIBUTE_OVERRIDES_ANNO, getPsiMember(), myJavaeeType);
    // Picks the overrides meta by namespace, matching how the reference was built.
    return isJavax() ? AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDES_VALUE_META.getJam(ref) : AttributeOverrideImpl.JAKARTA_ATTRIBUTE_OVERRIDES_VALUE_META.getJam(ref);
  }

  public List<AssociationOverrideImpl> getAssociationOverrides() {
    final PsiElementRef<PsiAnnotation> ref =
      PersistentObjectImpl.getJavaeeAnnotationRef(JavaeePersistenceConstants.ASSOCIATION_OVERRIDES_ANNO, getPsiMember(), myJavaeeType);
    return isJavax() ? AssociationOverrideImpl.JAVAX_ASSOCIATION_OVERRIDES_VALUE_META.getJam(ref) : AssociationOverrideImpl.JAKARTA_ASSOCIATION_OVERRIDES_VALUE_META.getJam(ref);
  }

  /**
   * Adapts this attribute to the generic relationship helper. Each answer is computed on demand
   * from the current annotations.
   */
  private class MyHelper implements PersistentRelationshipAttributeModelHelper {

    public CommonModelElement getDelegate() {
      return AttributeBaseImpl.this;
    }

    @Override
    public boolean isFieldAccess() {
      // Field access exactly when the member is a field; an accessor method means property access.
      return getPsiMember() instanceof PsiField;
    }

    @Override
    public boolean isIdAttribute() {
      // An attribute counts as an id if its type says so, or if an Id annotation of either
      // namespace is on the member, so a ManyToOneAttr with Id also counts.
      return getAttributeType().isIdAttribute() ||
             AnnotationUtil.findAnnotation(getPsiElement(), JavaeePersistenceConstants.ID_ANNO.all()) != null;
    }

    /**
     * Only attributes implementing AttributeWithColumn report a column, and then exactly one: the
     * name from the Column annotation.
     */
    public List<? extends GenericValue<String>> getMappedColumns() {
      return getDelegate() instanceof AttributeWithColumn
             ? Collections.singletonList(getColumn().getName())
             : Collections.emptyList();
    }

    /**
     * True when the attribute type accepts a collection value with any component type.
     */
    public boolean isContainer() {
      return getAttributeType().accepts(PersistentAttributeType.AttributeComponent.COLLECTION_VALUE,
                                        PersistentAttributeType.ComponentType.ANY);
    }

    @Override
    public boolean isLob() {
      // Unlike getLob, this checks only the Lob annotation of this attribute's own namespace.
      return AnnotationUtil.findAnnotation(myPsiMember, isJavax() ? JavaeePersistenceConstants.LOB_ANNO.javax() : JavaeePersistenceConstants.LOB_ANNO.jakarta()) != null;
    }

    @NotNull
    public RelationshipType getRelationshipType() {
      // Only valid for relationship types; for others the type yields null and the assertion fails
      // when assertions are enabled.
      final RelationshipType result = getAttributeType().getRelationshipType();
      assert result != null;
      return result;
    }

    /**
     * A ManyToOneAttr with optional=false returns false for the far side. Any side of a
     * OneToManyAttr returns true.
     */
    public boolean isRelationshipSideOptional(boolean isThisSide) {
      // Only the far side of a to-one relation can be mandatory, and then only when optional is
      // explicitly false; an unset optional counts as optional.
      return isThisSide ||
             !(getDelegate() instanceof RelationAttributeBase.AnyToOneBase) ||
             !Boolean.FALSE.equals(getOptional().getValue());
    }

    @Nullable
    public String getMappedByAttributeName() {
      // Many-to-one attributes never report a mappedBy name, even if one is written.
      return getDelegate() instanceof RelationAttributeBase.NonManyToOneBase ? getMappedBy().getStringValue() : null;
    }

    @Override
    public TableInfoProvider getTableInfoProvider() {
      return getJoinTable();
    }

    public boolean isInverseSide() {
      // One-to-many is always treated as the inverse side; other kinds are inverse only with a
      // non-empty mappedBy.
      return getDelegate() instanceof OneToMany || StringUtil.isNotEmpty(getMappedByAttributeName());
    }

    public String getFetchType() {
      // Non-relationship attributes and relations with no fetch both report "LAZY"; a ManyToOne
      // without fetch gives "LAZY", not the JPA eager default.
      final FetchType fetch = getDelegate() instanceof RelationAttributeBase? getFetch().getValue() : FetchType.LAZY;
      return (fetch == null ? FetchType.LAZY : fetch).name();
    }

    public Collection<String> getCascadeTypes() {
      return JpaUtil.getCascadeTypes(getCascade());
    }

    public GenericValue<PersistentAttribute> getMapKey() {
      // Qualified to reach the outer getMapKey, which this method would otherwise shadow.
      return AttributeBaseImpl.this.getMapKey().getTargetAttribute();
    }

    @Override
    public GenericValue<PsiClass> getMapKeyClass() {
      return AttributeBaseImpl.this.getMapKeyClass().getClazz();
    }
  }

  /**
   * Each concrete subclass differs only in the annotation name passed up and the model interface
   * it implements.
   */
  public static class TransientAttr extends AttributeBaseImpl implements Transient {
    public TransientAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.TRANSIENT_ANNO);
    }
  }

  public static class BasicAttr extends AttributeBaseImpl implements Basic {
    public BasicAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.BASIC_ANNO);
    }
  }

  public static class IdAttr extends AttributeBaseImpl implements Id {
    public IdAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.ID_ANNO);
    }
  }

  public static class VersionAttr extends AttributeBaseImpl implements Version {
    public VersionAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.VERSION_ANNO);
    }
  }

  /**
   * Implementing Embedded makes getAttributeType fall back to EMBEDDED when the annotation is
   * gone.
   */
  public static class EmbeddedAttr extends AttributeBaseImpl implements Embedded {
    public EmbeddedAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.EMBEDDED_ANNO);
    }
  }

  public static class EmbeddedIdAttr extends AttributeBaseImpl implements EmbeddedId {
    public EmbeddedIdAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.EMBEDDED_ID_ANNO);
    }
  }

  /**
   * The relation subclasses also implement JamRelationAttributeBase alongside their model
   * interface.
   */
  public static class ManyToOneAttr extends AttributeBaseImpl implements JamRelationAttributeBase, ManyToOne {
    public ManyToOneAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.MANY_TO_ONE_ANNO);
    }
  }

  public static class ManyToManyAttr extends AttributeBaseImpl implements JamRelationAttributeBase, ManyToMany {
    public ManyToManyAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.MANY_TO_MANY_ANNO);
    }
  }

  public static class OneToOneAttr extends AttributeBaseImpl implements  JamRelationAttributeBase, OneToOne {
    public OneToOneAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.ONE_TO_ONE_ANNO);
    }
  }

  public static class OneToManyAttr extends AttributeBaseImpl implements  JamRelationAttributeBase, OneToMany {
    public OneToManyAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.ONE_TO_MANY_ANNO);
    }
  }

  public static class BasicCollectionAttr extends AttributeBaseImpl implements ElementCollection {
    public BasicCollectionAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.ELEMENT_COLLECTION_ANNO);
    }
  }

  /**
   * Shares the element-collection annotation with BasicCollectionAttr. Implementing Embedded
   * changes only the getAttributeType fallback, and its meta sits under the embedded archetype.
   */
  public static class EmbeddedCollectionAttr extends AttributeBaseImpl implements ElementCollection, Embedded {
    public EmbeddedCollectionAttr(final PsiMember psiMember) {
      super(psiMember, JavaeePersistenceConstants.ELEMENT_COLLECTION_ANNO);
    }
  }
}
