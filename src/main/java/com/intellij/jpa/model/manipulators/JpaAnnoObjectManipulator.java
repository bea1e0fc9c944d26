/*
 * Edits the Java source of an annotation-mapped JPA persistent object so that it matches a
 * requested mapping: it adds basic, id, embedded and relationship attributes, and it writes
 * @Table, @Column, @IdClass and named-query annotations. Every attribute-adding method builds
 * annotation text and passes it to createAttributeInternal. That method creates or updates the
 * field or property and returns a freshly built JAM attribute for it. The class is reached through
 * a smart pointer, so getManipulatorTarget can rebuild the JAM object after PSI edits invalidate
 * it. New persistence annotations go in through createJpaAnnoChildLink, which keeps them grouped
 * after any existing javax or jakarta persistence annotation.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.JdbcUtil;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.common.persistence.mapping.CascadeTypeMode;
import com.intellij.javaee.model.common.persistence.mapping.EntityBase;
import com.intellij.javaee.model.xml.persistence.mapping.FetchType;
import com.intellij.javaee.util.AnnotationManipulator;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.JamAttributeBase;
import com.intellij.jpa.model.annotations.mapping.PersistentObjectImpl;
import com.intellij.openapi.util.Comparing;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JdbcTypesUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiType;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants.ENTITY_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaConstants.CASCADE_TYPE_PREFIX;
import static com.intellij.javaee.model.common.persistence.JpaConstants.FETCH_TYPE_PREFIX;
import static com.intellij.javaee.model.common.persistence.JpaConstants.PERSISTENCE_PACKAGE_PREFIX;
import static com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType.BASIC;
import static com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType.EMBEDDED;
import static com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType.ID;
import static com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType.MANY_TO_MANY;
import static com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType.MANY_TO_ONE;
import static com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType.ONE_TO_MANY;
import static com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType.ONE_TO_ONE;
import static com.intellij.javaee.util.AnnotationTextUtil.createAnnotationText;
import static com.intellij.javaee.util.AnnotationTextUtil.createMultiAnnotation;
import static com.intellij.javaee.util.AnnotationTextUtil.createStringArrayInitializer;
import static com.intellij.javaee.util.AnnotationTextUtil.quote;
import static com.intellij.javaee.utils.JavaeeType.JAVAX;

public class JpaAnnoObjectManipulator
  extends JpaObjectManipulatorBase<PersistentObjectImpl> {

  /**
   * Smart pointer to the mapped class that survives PSI changes, used with myMeta to recreate the
   * target when the original JAM element becomes invalid.
   */
  private final SmartPsiElementPointer<PsiClass> myLazyPointer;
  private final JamClassMeta<? extends PersistentObjectImpl> myMeta;

  /**
   * The target must already have a resolved class, because the assert and the pointer creation
   * both dereference it.
   */
  public JpaAnnoObjectManipulator(final PersistentObjectImpl target) {
    super(target);
    final PsiClass psiClass = target.getClazz().getValue();
    assert psiClass != null;
    myLazyPointer = SmartPointerManager.getInstance(psiClass.getProject()).createSmartPsiElementPointer(psiClass);
    myMeta = target.getJamMeta();
  }

  @Override
  protected MyJpaAttributeAction<JpaAnnoObjectManipulator> createNewAttributeAction(final AttributeType type) {
    return new MyAnnoAttributeAction(this, type);
  }

  @SuppressWarnings("unchecked")
  @Override
  public PersistentObjectImpl getManipulatorTarget() {
    // Returns the cached target while it is valid; otherwise builds a new JAM element of the same
    // meta over the class the pointer still tracks.
    final PersistentObjectImpl target = super.getManipulatorTarget();
    if (target.isValid()) return target;
    final PsiClass psiClass = myLazyPointer.getElement();
    assert psiClass != null;
    return (PersistentObjectImpl)getClassJamElement(myMeta, psiClass);
  }

  @Override
  public PsiClass getManipulatorTargetClass() {
    return myLazyPointer.getElement();
  }

  @Override
  public void setTable(final DasTable tableInfo)
    throws IncorrectOperationException {
    final PersistentObjectImpl target = getManipulatorTarget();
    assert target instanceof EntityImpl;
    final EntityImpl entity = (EntityImpl)target;
    final PsiClass psiClass = target.getPsiClass();
    // The @Table annotation is only created or updated when the table name differs from the entity
    // name, compared case-insensitively, or the table has a schema or catalog; the name is written
    // only when it differs. Otherwise the defaults already map to the table.
    final boolean defaultName = Comparing.strEqual(tableInfo.getName(), entity.getName().getValue(), false);
    if (!defaultName || !DasUtil.getSchema(tableInfo).isEmpty() || !DasUtil.getCatalog(tableInfo).isEmpty()) {
      final PsiAnnotation annotation =
        createJpaAnnoChildLink(psiClass, JavaeePersistenceConstants.TABLE_ANNO.fqn(psiClass)).ensurePsiElementExists();
      if (!defaultName) setAnnotationParameter(annotation, "name", quote(tableInfo.getName()), null);
      setAnnotationParameter(annotation, "schema", quote(DasUtil.getSchema(tableInfo)), null);
      setAnnotationParameter(annotation, "catalog", quote(DasUtil.getCatalog(tableInfo)), null);
    }
  }

  /**
   * Writes one annotation attribute from source text and does nothing when that text equals
   * defValue, so callers can pass a default to keep redundant attributes out. For example, value
   * "true" with defValue "true" leaves the annotation untouched.
   */
  @SuppressWarnings("SameParameterValue")
  public static void setAnnotationParameter(final PsiAnnotation annotation,
                                            final String nameParam,
                                            final String value, final String defValue) {
    if (Objects.equals(value, defValue)) return;
    // Java has no standalone factory call for an annotation value here, so the text is wrapped in
    // a dummy annotation "@A(...)" and its first attribute value is taken. For example, a quoted
    // "ORDERS" parses to a string literal member value.
    final PsiAnnotationMemberValue psiValue = JavaPsiFacade.getElementFactory(annotation.getProject())
      .createAnnotationFromText("@A(" + value + ")", annotation)
      .getParameterList().getAttributes()[0].getValue();
    annotation.setDeclaredAttributeValue(nameParam, psiValue);
  }

  @Override
  public PersistentEmbeddedAttribute addEmbeddedAttribute(final PersistentEmbeddable embeddable, final String attributeName,
                                                          final PropertyMemberType accessMode)
    throws IncorrectOperationException {

    final PsiClass curClass = getManipulatorTarget().getPsiClass();
    assert curClass != null;
    //noinspection unchecked
    final PersistentObjectManipulator<PersistentEmbeddable> manipulator =
      (PersistentObjectManipulator<PersistentEmbeddable>)PersistenceHelper.getHelper().getManipulatorsRegistry()
        .getManipulator(embeddable, PersistentObjectManipulator.class);
    final PsiClass embeddableClass;
    // The embeddable's own manipulator must create or find its class before a field of that type
    // can be declared; if it cannot, the method ends in the AssertionError below.
    if (manipulator != null && (embeddableClass = manipulator.ensureClassExists()) != null) {
      final String annotationText = createAnnotationText(curClass, EMBEDDED.getAttributeAnnotation().fqn(curClass), true, null);
      assert annotationText != null;
      return (PersistentEmbeddedAttribute)createAttributeInternal(
        curClass.getManager(), EMBEDDED, attributeName, accessMode,
        JavaPsiFacade.getInstance(curClass.getProject()).getElementFactory().createType(embeddableClass),
        annotationText);
    }
    throw new AssertionError();
  }

  @Override
  public PersistentRelationshipAttribute addRelationshipAttribute(final PersistentEntityBase entity,
                                                                  final RelationshipType relationshipType,
                                                                  final JavaContainerType containerType,
                                                                  final String attributeName,
                                                                  final String targetAttributeName,
                                                                  final boolean inverse,
                                                                  final boolean optional,
                                                                  final String fetchType, final Collection<String> cascadeVariants,
                                                                  final PropertyMemberType accessMode)
    throws IncorrectOperationException {

    final PersistentObjectImpl thisEntity = getManipulatorTarget();
    // True for a self-referencing relationship where the attribute names itself as its target;
    // such an attribute still gets mappedBy below.
    final boolean sameAttr = thisEntity == entity && attributeName.equals(targetAttributeName);
    final PsiClass curClass = getManipulatorTarget().getPsiClass();
    assert curClass != null;
    final PersistentObjectManipulator<PersistentEntityBase> manipulator =
      (PersistentObjectManipulator<PersistentEntityBase>)PersistenceHelper.getHelper().getManipulatorsRegistry()
        .getManipulator(entity, PersistentObjectManipulator.class);
    assert manipulator != null: "target entity manipulator null";
    final PsiClass entityClass = manipulator.ensureClassExists();
    assert entityClass != null: "target entity class null";

    final PsiClassType entityClassType = JavaPsiFacade.getInstance(curClass.getProject()).getElementFactory().createType(entityClass);
    // Collection-valued relationships wrap the target entity type in the requested container type,
    // and single-valued ones use the entity type itself.
    final PsiType propertyType =
      relationshipType.isMany(false) ? containerType.createCollectionType(curClass, entityClassType, null) : entityClassType;

    // Cascade options arrive as display names and are converted to enum constant names; display
    // names that match no CascadeTypeMode are dropped silently.
    final Set<String> cascades = new HashSet<>();
    for (CascadeTypeMode mode : CascadeTypeMode.values()) {
      if (cascadeVariants.contains(mode.getDisplayName())) {
        cascades.add(mode.name());
      }
    }

    // A fetch display name that matches no FetchType leaves fetch null, so no fetch attribute is
    // produced.
    FetchType fetch = null;
    if (fetchType != null) {
      for (final FetchType type : FetchType.values()) {
        if (type.getDisplayName().equals(fetchType)) {
          fetch = type;
          break;
        }
      }
    }

    // mappedBy is written only for the inverse side or the self-referencing case; otherwise quote
    // receives null.
    final String mappedBy = sameAttr || inverse ? targetAttributeName : null;
    final JavaeeType javaeeType = JavaeeType.discover(curClass, ENTITY_ANNO);
    final String cascadesString = createStringArrayInitializer(cascades, new String[]{CASCADE_TYPE_PREFIX.fqn(javaeeType), ""});
    final String fetchString = fetch == null ? null : FETCH_TYPE_PREFIX.fqn(javaeeType) + fetch.name();
    final String entityClassName = entityClass.getQualifiedName();
    final String targetEntityString = entityClassName + ".class";
    // When the property type's canonical text already contains the target class name, for example
    // a java.util.List of com.acme.Order for com.acme.Order, the default is set equal to the
    // value. targetEntity is then treated like the other value-equals-default arguments.
    final String targetEntityDefString = propertyType.getCanonicalText().contains(entityClassName) ? targetEntityString : null;

    final AttributeType attributeType;
    final String[] annotationArguments;
    // Each argument array is a flat run of name, value and default-value triples, matching how
    // setAnnotationParameter pairs a value with its default; optional uses "true" as its default.
    switch (relationshipType) {
      case MANY_TO_MANY:
        attributeType = MANY_TO_MANY;
        annotationArguments = new String[]{
          "cascade", cascadesString, null,
          "fetch", fetchString, null,
          "mappedBy", quote(mappedBy), null,
          "targetEntity", targetEntityString, targetEntityDefString
        };
        break;
      case MANY_TO_ONE:
        attributeType = MANY_TO_ONE;
        // ManyToOne gets no mappedBy triple, because only the other three relationship kinds build
        // one here.
        annotationArguments = new String[]{
          "cascade", cascadesString, null,
          "fetch", fetchString, null,
          "optional", String.valueOf(optional), String.valueOf(true),
          "targetEntity", targetEntityString, targetEntityDefString
        };
        break;
      case ONE_TO_MANY:
        attributeType = ONE_TO_MANY;
        annotationArguments = new String[]{
          "cascade", cascadesString, null,
          "fetch", fetchString, null,
          "mappedBy", quote(mappedBy), null,
          "targetEntity", targetEntityString, targetEntityDefString
        };
        break;
      case ONE_TO_ONE:
        attributeType = ONE_TO_ONE;
        annotationArguments = new String[]{
          "cascade", cascadesString, null,
          "fetch", fetchString, null,
          "mappedBy", quote(mappedBy), null,
          "optional", String.valueOf(optional), String.valueOf(true),
          "targetEntity", targetEntityString, targetEntityDefString
        };
        break;
      // Any relationship kind outside these four is treated as impossible.
      default:
        throw new AssertionError();
    }

    final String annotationText = createAnnotationText(
      curClass, attributeType.getAttributeAnnotation().fqn(curClass), true, null, annotationArguments);
    assert annotationText != null;
    return (PersistentRelationshipAttribute)createAttributeInternal(curClass.getManager(), attributeType, attributeName, accessMode,
                                                                    propertyType, annotationText);
  }

  @Override
  public PersistentAttribute addAttribute(final String attributeName,
                                          final PsiType attributeType,
                                          final PropertyMemberType accessType,
                                          final Collection<? extends DasColumn> columns)
    throws IncorrectOperationException {
    final PsiClass curClass = getManipulatorTarget().getPsiClass();
    assert curClass != null;
    final String annotationText = createAnnotationText(curClass, BASIC.getAttributeAnnotation().fqn(curClass), true, null);
    assert annotationText != null;
    final String typeText = attributeType.getCanonicalText();
    // A java.sql.Blob or java.sql.Clob property also gets @Lob, passed as bare "@" plus the
    // constant, next to the @Basic text.
    final String[] annotationTexts = !"java.sql.Blob".equals(typeText) && !"java.sql.Clob".equals(typeText) ?
                                     new String[]{annotationText} :
                                     new String[]{annotationText, "@" + JavaeePersistenceConstants.LOB_ANNO};
    final PersistentAttribute attribute = createAttributeInternal(curClass.getManager(), BASIC, attributeName, accessType, attributeType, annotationTexts);
    // Only the first column of the collection is mapped; further columns are ignored, and an empty
    // collection leaves the attribute with no @Column.
    if (!columns.isEmpty()) {
      setColumn(attribute, columns.iterator().next());
    }
    return attribute;
  }

  @Override
  public PersistentAttribute addIdAttribute(final boolean compositeId,
                                            final String attributeName,
                                            final PsiType attributeType,
                                            final PropertyMemberType accessType,
                                            final Collection<? extends DasColumn> columns)
    throws IncorrectOperationException {
    // Id attributes apply only to entity-like targets; the rest mirrors addAttribute without the
    // @Lob handling.
    assert getManipulatorTarget() instanceof EntityBase;
    final PsiClass curClass = getManipulatorTarget().getPsiClass();
    assert curClass != null;
    final String annotationText = createAnnotationText(curClass, ID.getAttributeAnnotation().fqn(curClass), true, null);
    assert annotationText != null;
    final PersistentAttribute attribute = createAttributeInternal(curClass.getManager(), ID, attributeName, accessType, attributeType, annotationText);
    if (!columns.isEmpty()) {
      setColumn(attribute, columns.iterator().next());
    }
    return attribute;
  }

  private void setColumn(final PersistentAttribute attribute, final DasColumn columnInfo)
    throws IncorrectOperationException {
    // For entities, the table name that @Table currently resolves to is the default the column's
    // table is compared against; for other targets the default is null.
    final String defaultTableName = getManipulatorTarget() instanceof EntityImpl ?
                                    ((EntityImpl)getManipulatorTarget()).getTable().getTableName().getValue() : null;
    final PsiMember psiMember = attribute.getPsiMember();
    assert psiMember != null;
    final PsiAnnotation annotation =
      createJpaAnnoChildLink(psiMember, JavaeePersistenceConstants.COLUMN_ANNO.fqn(psiMember)).ensurePsiElementExists();
    setAnnotationParameter(annotation, "name", quote(columnInfo.getName()), null);
    final String tableName = columnInfo.getTable().getName();
    // The table attribute is written only when the column's table differs case-insensitively from
    // the entity's table.
    if (!Comparing.strEqual(tableName, defaultTableName, false)) {
      setAnnotationParameter(annotation, "table", quote(tableName), quote(defaultTableName));
    }
    // Nullability and size attributes are written only when the inherited
    // generate-column-properties switch is on.
    if (isGenerateColumnProperties()) {
      setAnnotationParameter(annotation, "nullable", String.valueOf(!columnInfo.isNotNull()), null);
      final int jdbcType = JdbcTypesUtil.getJdbcType(columnInfo, null);
      //noinspection MagicConstant
      if (JdbcUtil.hasLength(jdbcType)) {
        setAnnotationParameter(annotation, "length", String.valueOf(columnInfo.getDataType().getLength()), null);
      }
      //noinspection MagicConstant
      else if (JdbcUtil.hasScaleAndPrecision(jdbcType)) {
        setAnnotationParameter(annotation, "precision", String.valueOf(columnInfo.getDataType().getPrecision()), null);
        setAnnotationParameter(annotation, "scale", String.valueOf(columnInfo.getDataType().getScale()), null);
      }
    }
    // If every parameter was skipped, the @Column annotation created above is deleted so that no
    // bare annotation is left behind.
    if (annotation.getParameterList().getAttributes().length == 0) annotation.delete();
  }

  @Override
  public void setIdClass(@Nullable final String qualifiedName)
    throws IncorrectOperationException {
    final PersistentObjectImpl target = getManipulatorTarget();
    assert target instanceof PersistentEntity;
    final EntityImpl entity = (EntityImpl)target;
    final PsiClass psiClass = entity.getClazz().getValue();
    assert psiClass != null;
    // Records the id class name in the inherited field before the annotation is changed, so the
    // stored name is set even if the PSI update throws.
    myIdClassName = qualifiedName;
    final PsiElementRef<PsiAnnotation> ref = createJpaAnnoChildLink(psiClass, JavaeePersistenceConstants.ID_CLASS_ANNO.fqn(psiClass));
    // Null removes any existing @IdClass; otherwise the annotation is created if absent and its
    // value set to the class literal "Name.class".
    if (qualifiedName == null) {
      final PsiAnnotation anno = ref.getPsiElement();
      if (anno != null) anno.delete();
    } else {
      final PsiAnnotation annotation = ref.ensurePsiElementExists();
      setAnnotationParameter(annotation, "value", qualifiedName + ".class", null);
    }
  }

  @Override
  public void addNamedQuery(final String queryName, final String queryText)
    throws IncorrectOperationException {
    final PersistentObjectImpl target = getManipulatorTarget();
    assert target instanceof PersistentEntity;
    final PsiElement context = target.getIdentifyingPsiElement();
    //noinspection ConstantConditions
    final JavaeeType javaeeType = context == null ? JAVAX : JavaeeType.discover(context, ENTITY_ANNO);
    final String annoText =
      createAnnotationText(context, JavaeePersistenceConstants.NAMED_QUERY_ANNO.fqn(javaeeType), false, null,
                           "name", quote(queryName), null,"query", quote(queryText), null);
    // Hands the single query text, together with both the @NamedQuery and @NamedQueries names, to
    // createMultiAnnotation, which decides how it is added to the class.
    createMultiAnnotation(Collections.singletonList(annoText),
                          getManipulatorTarget().getPsiClass(),
                          JavaeePersistenceConstants.NAMED_QUERY_ANNO.fqn(javaeeType),
                          JavaeePersistenceConstants.NAMED_QUERIES_ANNO.fqn(javaeeType),
                          AnnotationManipulator.PSI_MANIPULATOR);
  }

  /**
   * Shared final step for adding attributes: parses each annotation text into PSI and ensures the
   * property exists on the target class with those annotations. It then returns the JAM attribute
   * for the resulting member.
   */
  private PersistentAttribute createAttributeInternal(final PsiManager manager,
                                                      final AttributeType attributeType,
                                                      final String attributeName,
                                                      final PropertyMemberType accessMode,
                                                      final PsiType type,
                                                      final String... annotationTexts) throws IncorrectOperationException {

    final ArrayList<PsiAnnotation> annos = new ArrayList<>();
    for (String annotationText : annotationTexts) {
      annos.add(JavaPsiFacade.getInstance(manager.getProject()).getElementFactory().createAnnotationFromText(annotationText, null));
    }
    final PsiMember member =
      ensurePropertyExists(getManipulatorTargetClass(), attributeName, type, accessMode,
                           annos.toArray(PsiAnnotation.EMPTY_ARRAY));
    // Both asserts check that the member really carries the attribute type's main annotation,
    // since getMemberJamElement relies on it being there.
    final String anno = attributeType.getAttributeAnnotation().fqn(member);
    assert anno != null: attributeType;
    final PsiAnnotation annotation = AnnotationUtil.findAnnotation(member, anno);
    assert annotation != null: attributeType;
    return getMemberJamElement(attributeType, member);
  }

  /**
   * Uses the first JAM meta registered for the attribute type, which is why the matching
   * annotation must already be on the member.
   */
  private static JamAttributeBase getMemberJamElement(final AttributeType attributeType, final PsiMember member) {
    @SuppressWarnings("unchecked")
    final JamAttributeBase result = (JamAttributeBase)attributeType.getJamMetas()[0].createJamElement(PsiElementRef.real(member));
    assert result != null;
    return result;
  }

  /**
   * Unchecked cast to the caller's expected type; a meta that produces no element for the class
   * fails the assert rather than returning null.
   */
  @NotNull
  public static <T> T getClassJamElement(final JamClassMeta<?> meta, final PsiClass psiClass) {
    //noinspection unchecked
    T result = (T)meta.createJamElement(PsiElementRef.real(psiClass));
    assert result != null;
    return result;
  }

  /**
   * Returns a lazy reference to the named annotation on the member, with creation overridden so
   * that a new annotation is placed after the last javax or jakarta persistence annotation already
   * in the modifier list.
   */
  public static PsiElementRef<PsiAnnotation> createJpaAnnoChildLink(final PsiMember psiMember, final String anno) {
    return new AnnotationChildLink(anno) {
      @NotNull
      @Override
      public PsiAnnotation createChild(@NotNull PsiModifierListOwner member) throws IncorrectOperationException {
        PsiAnnotation child = super.createChild(member);
        PsiElement parent = child.getParent();
        // keep the new annotation after the last existing persistence annotation
        for (PsiElement e = parent.getLastChild(); e != null && e != child; e = e.getPrevSibling()) {
          final String qualifiedName = e instanceof PsiAnnotation ? ((PsiAnnotation)e).getQualifiedName() : null;
          if (qualifiedName != null &&
              (qualifiedName.startsWith(PERSISTENCE_PACKAGE_PREFIX.javax()) ||
               qualifiedName.startsWith(PERSISTENCE_PACKAGE_PREFIX.jakarta()))) {
            // A PSI element cannot be moved in place, so the new annotation is copied, the
            // original deleted and the copy inserted after the found annotation. The scan stops at
            // the child itself, so an annotation already after all persistence annotations stays
            // where it is.
            final PsiElement copy = child.copy();
            child.delete();
            child = (PsiAnnotation)parent.addAfter(copy, e);
            break;
          }
        }
        return child;
      }
    }.createChildRef(psiMember);
  }

  /**
   * Annotation-based attribute action whose createAnnotations supplies the annotations for the
   * attribute being built from myInfo.
   */
  public static class MyAnnoAttributeAction extends MyJpaAttributeAction<JpaAnnoObjectManipulator> {

    public MyAnnoAttributeAction(final JpaAnnoObjectManipulator manipulator, final AttributeType attributeType) {
      super(manipulator, attributeType);
    }

    @Override
    protected PsiAnnotation[] createAnnotations(final PsiClass context) throws IncorrectOperationException {
      final String[] annotationParameters;
      // mappedBy applies only to inverse ManyToMany, OneToMany and OneToOne sides; ManyToOne and
      // every other attribute type get the bare annotation.
      if (myAttributeType == MANY_TO_MANY ||
          myAttributeType == ONE_TO_MANY ||
          myAttributeType == ONE_TO_ONE) {
        if (myInfo.inverse) {
          annotationParameters = new String[]{
            "mappedBy", quote(myInfo.targetAttribute), null
          };
        }
        else {
          annotationParameters = ArrayUtilRt.EMPTY_STRING_ARRAY;
        }
      }
      else {
        annotationParameters = ArrayUtilRt.EMPTY_STRING_ARRAY;
      }
      final String annotationText =
        createAnnotationText(context, myAttributeType.getAttributeAnnotation().fqn(context), true, null, annotationParameters);
      JavaPsiFacade facade = JavaPsiFacade.getInstance(context.getProject());
      PsiElementFactory factory = facade.getElementFactory();
      PsiAnnotation typeAnno = factory.createAnnotationFromText(annotationText, null);
      // A generated id also gets @GeneratedValue with no arguments, returned after the @Id
      // annotation.
      if (myAttributeType == ID && myInfo.generated) {
        final String generatedAnno =
          createAnnotationText(context, JavaeePersistenceConstants.GENERATED_VALUE_ANNO.fqn(context), true, null,
                               ArrayUtilRt.EMPTY_STRING_ARRAY);
        return new PsiAnnotation[]{typeAnno, factory.createAnnotationFromText(generatedAnno, null)};
      }
      return new PsiAnnotation[]{typeAnno};
    }
  }
}
