/*
 * Checks how an embeddable's access type is decided. An Access annotation in the same namespace as
 * the Embeddable annotation fixes the type; otherwise it follows where mapping annotations sit,
 * falling back to getter access. psiClass builds a class whose file's project serves a JamService
 * stub, and that service hands back the given members as the persistent attributes. Both the
 * attribute list and access inference read from it. A class with no Embeddable annotation still
 * gets an annotation reference, marked imaginary and rooted at the class.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.semantic.SemKey;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class EmbeddableAccessTest {
  /**
   * Lets a lambda returning a member stand for an attribute that is also a JAM element.
   */
  interface Attribute extends PersistentAttribute, JamElement {}

  /**
   * Answers only the value attribute, and only when accessValue is non-null; its text is the
   * constant as written, such as AccessType.FIELD.
   */
  static PsiAnnotation annotation(String qualifiedName, String accessValue) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return qualifiedName; }
      @Override public PsiAnnotationMemberValue findAttributeValue(String name) {
        return accessValue == null || !name.equals("value") ? null : new PsiAnnotationMemberValue() {
          @Override public String getText() { return accessValue; }
        };
      }
    };
  }

  /** A class carrying the annotations, in a project whose JAM model maps the given members as attributes. */
  static PsiClass psiClass(List<PsiAnnotation> annotations, List<PsiMember> attributeMembers) {
    // Each member becomes an attribute through a lambda cast to Attribute, whose single abstract
    // method supplies that member.
    List<JamElement> attributes = attributeMembers.stream().<JamElement>map(member -> (Attribute)() -> member).toList();
    JamService jam = new JamService() {
      @Override public <T extends JamElement> List<T> getAnnotatedMembersList(PsiClass psiClass, SemKey<T> key, int flags) {
        // Fails the test if the model asks for anything other than its persistent attribute key.
        assertSame(PersistentObjectImpl.PERSISTENT_ATTRIBUTE_KEY, key);
        // The unchecked cast holds only for that key, which the assertion above guarantees.
        @SuppressWarnings("unchecked") List<T> result = (List<T>)attributes;
        return result;
      }
    };
    // The project serves only the JAM service, which is reached from the class through its
    // containing file.
    Project project = new Project() {
      @Override public <T> T getService(Class<T> serviceClass) {
        return serviceClass == JamService.class ? serviceClass.cast(jam) : null;
      }
    };
    PsiFile file = new PsiFile() {
      @Override public Project getProject() { return project; }
    };
    Map<String, PsiAnnotation> byName = new HashMap<>();
    // Annotations are keyed by qualified name, so a later annotation with the same name replaces
    // an earlier one.
    annotations.forEach(a -> byName.put(a.getQualifiedName(), a));
    return new PsiClass() {
      @Override public String getName() { return "Address"; }
      @Override public PsiFile getContainingFile() { return file; }
      @Override public PsiAnnotation getAnnotation(String qualifiedName) { return byName.get(qualifiedName); }
    };
  }

  static PsiField field() {
    return new PsiField() {};
  }

  static PsiMethod getter() {
    return new PsiMethod() {
      @Override public String getName() { return "getStreet"; }
    };
  }

  @Test
  void accessIsDeclaredOnTheClassElseFollowsWhereAttributesAreMapped() {
    PsiAnnotation embeddable = annotation("jakarta.persistence.Embeddable", null);
    // The only attribute is a getter, yet the declared FIELD access wins and is marked fixed.
    PsiClass declared = psiClass(List.of(embeddable, annotation("jakarta.persistence.Access", "AccessType.FIELD")), List.of(getter()));
    EmbeddableImpl address = new EmbeddableImpl(declared);
    assertSame(embeddable, address.getIdentifyingPsiElement());
    assertSame(declared, address.getClazz().getValue());
    // The embeddable serves as its own object model helper.
    assertSame(address, address.getObjectModelHelper());
    assertEquals(PropertyMemberType.FIELD, address.getDefaultAccessMode());
    assertTrue(address.isAccessModeFixed());
    assertSame(EmbeddableImpl.EMBEDDABLE_META, address.getJamMeta());

    // an access annotation of the other namespace is not this class's own
    EmbeddableImpl otherNamespace = new EmbeddableImpl(psiClass(List.of(annotation("javax.persistence.Embeddable", null),
                                                                        annotation("jakarta.persistence.Access", "AccessType.FIELD")), List.of()));
    // With no matching Access annotation the mode is not fixed, and with no attributes it falls
    // back to getter access.
    assertFalse(otherNamespace.isAccessModeFixed());
    assertEquals(PropertyMemberType.GETTER, otherNamespace.getDefaultAccessMode());

    // A getter and a field, neither carrying a mapping annotation, leave access at GETTER.
    EmbeddableImpl onFields = new EmbeddableImpl(psiClass(List.of(embeddable), List.of(getter(), field())));
    assertEquals(PropertyMemberType.GETTER, onFields.getDefaultAccessMode());
    PsiModifierList mapped = new PsiModifierList() {
      @Override public PsiAnnotation[] getAnnotations() { return new PsiAnnotation[]{annotation("jakarta.persistence.Column", null)}; }
    };
    PsiField mappedField = new PsiField() {
      @Override public PsiModifierList getModifierList() { return mapped; }
    };
    // Once the field's modifier list holds a Column annotation, access turns to FIELD even though
    // a getter is listed first.
    assertEquals(PropertyMemberType.FIELD, new EmbeddableImpl(psiClass(List.of(embeddable), List.of(getter(), mappedField))).getDefaultAccessMode());
    assertFalse(onFields.isAccessModeFixed());
    // getAttributes gives both members the JAM stub returned.
    assertEquals(2, onFields.getAttributes().size());

    EmbeddableImpl onGetters = new EmbeddableImpl(psiClass(List.of(embeddable), List.of(getter())));
    assertEquals(PropertyMemberType.GETTER, onGetters.getDefaultAccessMode());
  }

  @Test
  void aClassWithoutTheAnnotationGetsAnImaginaryReferenceUnderIt() {
    // A class with no annotations and no mapped members.
    PsiClass plain = psiClass(List.of(), List.of());
    EmbeddableImpl embeddable = new EmbeddableImpl(plain);
    // With no Embeddable annotation there is no identifying element, yet the annotation reference
    // still exists, marked imaginary and rooted at the class.
    assertNull(embeddable.getIdentifyingPsiElement());
    assertTrue(embeddable.getAnnoRef().isImaginary());
    assertSame(plain, embeddable.getAnnoRef().getRoot());
    // No persistence defaults are set up for this class, so the default schema looked up for it is
    // expected to be null.
    assertNull(PersistentObjectImpl.getDefaultValue(plain, defaults -> defaults.getSchema()));
  }
}
