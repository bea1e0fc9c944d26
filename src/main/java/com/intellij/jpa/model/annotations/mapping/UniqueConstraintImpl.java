/*
 * Wraps one nested unique constraint annotation, reached through a PSI element ref, as a JAM
 * element whose only data is its columnNames string array. TableBaseImpl builds these from its
 * uniqueConstraints attribute, using the javax or jakarta annotation meta declared here.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.UniqueConstraint;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UniqueConstraintImpl extends CommonModelElement.PsiBase implements UniqueConstraint, JamElement {
  public static final JamStringAttributeMeta.Collection<String> COLUMN_NAMES_VALUE_META = JamAttributeMeta.collectionString("columnNames");
  /**
   * TableBaseImpl's two uniqueConstraints metas take these, so nested constraints in either
   * namespace are wrapped by this class.
   */
  public static final JamAnnotationMeta JAVAX_UNIQUE_CONSTRAINT_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.UNIQUE_CONSTRAINT_ANNO.javax());
  public static final JamAnnotationMeta JAKARTA_UNIQUE_CONSTRAINT_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.UNIQUE_CONSTRAINT_ANNO.jakarta());

  private final PsiElementRef<? extends PsiAnnotation> myPsiAnnotation;

  public UniqueConstraintImpl(PsiElementRef<? extends PsiAnnotation> psiAnnotation) {
    this.myPsiAnnotation = psiAnnotation;
  }

  @NotNull
  @Override
  public PsiElement getPsiElement() {
    // Returns the ref's root rather than the annotation itself.
    return myPsiAnnotation.getRoot();
  }

  public List<JamStringAttributeElement<String>> getColumnNames() {
    // Each element of the returned list stands for one entry of the columnNames array.
    return COLUMN_NAMES_VALUE_META.getJam(myPsiAnnotation);
  }
}
