/*
 * Supplies the shared machinery of the JPA manipulators of one persistent object: a list of create
 * actions, one per attribute kind, and the code that makes the Java member carrying an attribute.
 * An action runs in three steps. First, update stores the facet and unit from the event. Then
 * preInvoke asks the user for a name and type and keeps the answer. Finally, invokeAction makes
 * the property through ensurePropertyExists with the annotations its subclass builds.
 * ensureIdClassExists uses the same helper to fill an id class named by myIdClassName.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.JpaMessages;
import com.intellij.lang.java.beans.PropertyKind;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.manipulators.AbstractPersistenceAction;
import com.intellij.persistence.model.manipulators.AbstractPersistenceManipulator;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.persistence.model.validators.ModelValidator;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the JPA manipulators of a persistent object: the actions that add an attribute of each kind, and the
 * property (field, or field with getter and setter) that carries an attribute's annotations.
 */
public abstract class JpaObjectManipulatorBase<T extends PersistentObject> extends AbstractPersistenceManipulator<T>
  implements PersistentObjectManipulator<T> {
  /**
   * Set through setGenerateColumnProperties and read back through isGenerateColumnProperties;
   * false until set.
   */
  private boolean myGenerateColumnProperties;
  /** The id class last set by setIdClass, for ensureIdClassExists. */
  protected String myIdClassName;

  protected JpaObjectManipulatorBase(final T target) {
    super(target);
  }

  /** The class of the object; null when it has none. */
  public abstract PsiClass getManipulatorTargetClass();

  /**
   * Called once for each attribute kind getCreateActions keeps, to build that kind's action.
   */
  protected abstract MyJpaAttributeAction<? extends JpaObjectManipulatorBase<T>> createNewAttributeAction(AttributeType type);

  /** One action for each attribute kind the object may have: an embeddable has no id and no version. */
  @Override
  public List<PersistenceAction> getCreateActions() {
    final boolean embeddable = getManipulatorTarget() instanceof PersistentEmbeddable;
    final List<PersistenceAction> actions = new ArrayList<>();
    for (JpaAttributeType type : JpaAttributeType.values()) {
      // Types are visited in enum order, so the actions come in that order; for an embeddable
      // every id type and VERSION are skipped.
      if (embeddable && (type.isIdAttribute() || type == JpaAttributeType.VERSION)) continue;
      actions.add(createNewAttributeAction(type));
    }
    return actions;
  }

  @Override
  public PsiClass ensureClassExists() throws IncorrectOperationException {
    // No class is created here: the object's class comes back as it is, null when it has none.
    return getManipulatorTargetClass();
  }

  /**
   * Makes the id class next to the object's class when it does not exist, with a property for each id attribute
   * (field or getter as the attribute is) and equals()/hashCode() over them.
   */
  @Override
  public PsiClass ensureIdClassExists(final List<? extends com.intellij.persistence.model.PersistentAttribute> idAttributes)
    throws IncorrectOperationException {
    final PsiClass entityClass = ensureClassExists();
    // Nothing is made when no id class name was set or the object has no class.
    if (myIdClassName == null || entityClass == null) return null;
    final com.intellij.psi.PsiFile file = entityClass.getContainingFile();
    // The name is looked up in the project's whole scope, so an id class found anywhere there is
    // reused and gets the missing properties.
    PsiClass idClass = JavaPsiFacade.getInstance(entityClass.getProject())
      .findClass(myIdClassName, com.intellij.psi.search.GlobalSearchScope.allScope(entityClass.getProject()));
    if (idClass == null) {
      final com.intellij.psi.PsiDirectory directory = file == null ? null : file.getContainingDirectory();
      if (directory == null) return null;
      // The new class goes into the directory of the object's class and is named by the short name
      // only: for a.b.OrderId that is OrderId.
      idClass = com.intellij.psi.JavaDirectoryService.getInstance().createClass(directory, com.intellij.psi.PsiNameHelper.getShortClassName(myIdClassName));
    }
    final List<PsiField> fields = new ArrayList<>();
    for (com.intellij.persistence.model.PersistentAttribute attribute : idAttributes) {
      // A getter member gives property access; a field, or no member at all, gives field access.
      final PropertyMemberType accessMode = attribute.getPsiMember() instanceof PsiMethod ? PropertyMemberType.GETTER : PropertyMemberType.FIELD;
      final PsiMember member = ensurePropertyExists(idClass, attribute.getName().getValue(), attribute.getPsiType(), accessMode);
      final PsiField field = PropertyUtilBase.findPropertyFieldByMember(member);
      // Only properties whose field can be found take part in equals and hashCode.
      if (field != null) fields.add(field);
    }
    com.intellij.jpa.generation.ORMToAnnotationsConverter.ensureEqualsAndHashCodeImplemented(idClass, fields);
    return idClass;
  }

  @Override
  public void setGenerateColumnProperties(final boolean generateColumnProperties) {
    myGenerateColumnProperties = generateColumnProperties;
  }

  public boolean isGenerateColumnProperties() {
    return myGenerateColumnProperties;
  }

  /**
   * The member that carries the property: its field, made when missing, or for property access its getter, made
   * with a setter when missing. The annotations are put on that member, each replacing one of the same name.
   */
  @NotNull
  public static PsiMember ensurePropertyExists(final PsiClass psiClass, final String name, final PsiType type,
                                               final PropertyMemberType accessMode, final PsiAnnotation... annotations)
    throws IncorrectOperationException {
    final PsiElementFactory factory = JavaPsiFacade.getElementFactory(psiClass.getProject());
    // Fields are searched in this class only, so an inherited field of the same name does not stop
    // a new one being added.
    PsiField field = psiClass.findFieldByName(name, false);
    if (field == null) {
      field = (PsiField)psiClass.add(factory.createField(name, type));
    }
    PsiMember member = field;
    if (accessMode == PropertyMemberType.GETTER) {
      PsiMethod getter = PropertyUtilBase.findPropertyGetter(psiClass, name, false, false);
      if (getter == null) {
        final String typeText = type.getCanonicalText();
        // Primitive boolean takes the boolean getter form, all other types the plain one; the
        // wrapper Boolean counts as another type.
        final String getterName = PropertyUtilBase.getAccessorName(name, PsiType.BOOLEAN.equals(type) ? PropertyKind.BOOLEAN_GETTER : PropertyKind.GETTER);
        getter = (PsiMethod)psiClass.add(factory.createMethodFromText(
          "public " + typeText + " " + getterName + "() { return " + name + "; }", psiClass));
        // A setter is made only together with a new getter, and only when none exists; a class
        // that already has a getter but no setter gets none.
        if (PropertyUtilBase.findPropertySetter(psiClass, name, false, false) == null) {
          psiClass.add(factory.createMethodFromText(
            "public void " + PropertyUtilBase.getAccessorName(name, PropertyKind.SETTER) + "(" + typeText + " " + name + ") { this." + name +
            " = " + name + "; }", psiClass));
        }
      }
      member = getter;
    }
    final PsiModifierList modifierList = member.getModifierList();
    assert modifierList != null : member;
    for (PsiAnnotation annotation : annotations) {
      final String qualifiedName = annotation.getQualifiedName();
      // An annotation without a qualified name never matches, so it is always added.
      final PsiAnnotation existing = qualifiedName == null ? null : modifierList.findAnnotation(qualifiedName);
      if (existing != null) {
        existing.replace(annotation);
      }
      else {
        // A null anchor puts the annotation first in the modifier list.
        modifierList.addAfter(annotation, null);
      }
    }
    return member;
  }

  /**
   * Adds an attribute of one kind: asks the user for its name and type, then makes the property and annotates it.
   */
  public abstract static class MyJpaAttributeAction<M extends JpaObjectManipulatorBase<?>> extends AbstractPersistenceAction<M> {
    /**
     * The attribute kind this action adds; it gives the action's text and the dialog's attribute
     * type and relationship type.
     */
    protected final AttributeType myAttributeType;
    /**
     * The user's answer, set by preInvoke and read by invokeAction, so preInvoke must run first.
     */
    protected UserResponse.AttributeInfo myInfo;
    /**
     * Facet and unit come from the last update; without a facet preInvoke falls back to a
     * validator that returns null for every check.
     */
    private PersistenceFacet myFacet;
    private PersistencePackage myUnit;

    protected MyJpaAttributeAction(final M manipulator, final AttributeType attributeType) {
      super(manipulator, getTypeName(attributeType), JpaMessages.message("persistence.attribute.type"), null);
      myAttributeType = attributeType;
    }

    private static String getTypeName(final AttributeType type) {
      // Enum constants become words: ONE_TO_MANY gives One to many; any other type shows its
      // string form.
      return type instanceof Enum<?> e ? StringUtil.capitalize(e.name().toLowerCase(Locale.ROOT).replace('_', ' ')) : String.valueOf(type);
    }

    @Override
    public void update(final AnActionEvent e) {
      super.update(e);
      myFacet = e.getData(PersistenceDataKeys.PERSISTENCE_FACET);
      myUnit = e.getData(PersistenceDataKeys.PERSISTENCE_UNIT);
    }

    @Override
    public boolean preInvoke(@NotNull final UserResponse response) {
      final ModelValidator validator = myFacet != null ? myFacet.getModelValidator(myUnit) : (typeInfo, attributeType, lobAllowed) -> null;
      // The dialog is titled with the action's own text and gets the target object for context.
      myInfo = response.getAttributeName(getManipulator().getManipulatorTarget(), myAttributeType, myAttributeType.getRelationshipType(),
                                         validator, JpaMessages.message("dialog.title.new.typename", getPresentation().getText()), null);
      // A cancelled dialog or one giving no name stops the action before anything is changed.
      return myInfo != null && StringUtil.isNotEmpty(myInfo.name) && myInfo.type != null;
    }

    @Override
    public void invokeAction(@NotNull final Collection<PsiElement> modifiedElements) {
      try {
        final PsiClass psiClass = getManipulator().ensureClassExists();
        assert psiClass != null;
        // The annotations are built first, as an argument. fieldAccess then picks the field;
        // otherwise the getter is annotated, made with a setter when missing.
        final PsiMember member = ensurePropertyExists(psiClass, myInfo.name, myInfo.type,
                                                      myInfo.fieldAccess ? PropertyMemberType.FIELD : PropertyMemberType.GETTER,
                                                      createAnnotations(psiClass));
        modifiedElements.add(member);
      }
      catch (IncorrectOperationException e) {
        // The checked exception is rethrown unchecked, since this method declares none.
        throw new RuntimeException(e);
      }
    }

    @Override
    public void addAffectedElements(@NotNull final Collection<PsiElement> elements) {
      // The object's class is reported as affected only when it exists.
      ContainerUtil.addIfNotNull(elements, getManipulator().getManipulatorTargetClass());
    }

    @Override
    public int getGroupId() {
      return 20;
    }

    /**
     * The context is the class the annotations are made for; ensurePropertyExists then puts each
     * on the member in place of one of the same name.
     */
    protected abstract PsiAnnotation[] createAnnotations(PsiClass context) throws IncorrectOperationException;
  }
}
