/*
 * Models column-style persistence annotations: plain columns, primary-key join columns, join
 * columns and discriminator columns, in both the javax and jakarta annotation namespaces. Every
 * getter passes the stored annotation reference to a shared static attribute meta, which reads
 * that attribute on each call. This class keeps no per-instance cache. The three nested subclasses
 * add only marker interfaces and constructors, so they all share the same attribute reading.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamEnumAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.ColumnBase;
import com.intellij.javaee.model.common.persistence.mapping.DiscriminatorColumn;
import com.intellij.javaee.model.common.persistence.mapping.JoinColumnBase;
import com.intellij.javaee.model.xml.persistence.mapping.DiscriminatorType;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.converters.QuotedValueConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColumnImpl extends CommonModelElement.PsiBase implements ColumnBase, JamElement {

  /**
   * Strips surrounding quotes from raw attribute text before it becomes the value. It is applied
   * to name and table only.
   */
  public static final JamConverter<String> UNQUOTING_CONVERTER = new JamConverter<String>() {
    @Override
    public String fromString(@Nullable final String s, final JamStringAttributeElement<String> context) {
      // columns are unquoted automatically. No check is needed.
      return QuotedValueConverter.unquote(s);
    }
  };
  public static final JamStringAttributeMeta.Single<String> NAME_STRING_VALUE_META = JamAttributeMeta.singleString("name", 
                                                                                                                  UNQUOTING_CONVERTER);
  public static final JamStringAttributeMeta.Single<String> TABLE_VALUE_META = JamAttributeMeta.singleString("table", 
                                                                                                            UNQUOTING_CONVERTER);
  /**
   * No converter is given, so referencedColumnName keeps any quotes exactly as written.
   */
  public static final JamStringAttributeMeta.Single<String> REFERENCED_COLUMN_VALUE_META = JamAttributeMeta.singleString("referencedColumnName");
  /**
   * Read as an enum, so only text naming a DiscriminatorType constant maps to a value.
   */
  public static final JamEnumAttributeMeta.Single<DiscriminatorType> DISCRIMINATOR_TYPE_VALUE_META = JamAttributeMeta.singleEnum(
    "discriminatorType", DiscriminatorType.class);
  /**
   * Each annotation kind gets one meta per namespace; callers must match against both to cover
   * javax and jakarta sources.
   */
  public static final JamAnnotationMeta JAVAX_COLUMN_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.COLUMN_ANNO.javax());
  public static final JamAnnotationMeta JAKARTA_COLUMN_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.COLUMN_ANNO.jakarta());
  public static final JamAnnotationMeta JAVAX_PK_JOIN_COLUMN_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO.javax());
  public static final JamAnnotationMeta JAKARTA_PK_JOIN_COLUMN_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO.jakarta());
  public static final JamAnnotationMeta JAVAX_JOIN_COLUMN_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.JOIN_COLUMN_ANNO.javax());
  public static final JamAnnotationMeta JAKARTA_JOIN_COLUMN_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.JOIN_COLUMN_ANNO.jakarta());

  public static class PkJoinColumnImpl extends ColumnImpl implements JoinColumnBase {
    /**
     * Convenience constructor that wraps a live annotation in a real element reference, then
     * delegates to the reference-based constructor.
     */
    public PkJoinColumnImpl(final PsiAnnotation psiAnnotation) {
      this(PsiElementRef.real(psiAnnotation));
    }

    public PkJoinColumnImpl(final PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }

  public static class JoinColumnImpl extends ColumnImpl implements JoinColumnBase {

    public JoinColumnImpl(final PsiElementRef<? extends PsiAnnotation> psiAnnotation) {
      super(psiAnnotation);
    }
  }

  public static class DiscriminatorColumnImpl extends ColumnImpl implements DiscriminatorColumn {
    public DiscriminatorColumnImpl(final PsiElementRef<? extends PsiAnnotation> psiAnnotation) {
      super(psiAnnotation);
    }
  }

  /**
   * The annotation reference is the only state, and every getter below reads through it.
   */
  public ColumnImpl(final PsiElementRef<? extends PsiAnnotation> psiAnnotation) {
    myPsiAnnotation = psiAnnotation;
  }

  @Override
  @NotNull
  public PsiElement getPsiElement() {
    // Uses the reference's root as the source element.
    return myPsiAnnotation.getRoot();
  }

  @Override
  public GenericValue<String> getName() {
    return NAME_STRING_VALUE_META.getJam(myPsiAnnotation);
  }

  /**
   * Like the name, the table value comes back unquoted through UNQUOTING_CONVERTER.
   */
  public GenericValue<String> getTable() {
    return TABLE_VALUE_META.getJam(myPsiAnnotation);
  }

  public GenericValue<String> getReferencedColumnName() {
    return REFERENCED_COLUMN_VALUE_META.getJam(myPsiAnnotation);
  }

  /**
   * Meaningful for discriminator columns; for other column kinds, the attribute is read the same
   * way.
   */
  public GenericValue<DiscriminatorType> getDiscriminatorType() {
    return DISCRIMINATOR_TYPE_VALUE_META.getJam(myPsiAnnotation);
  }

  private final PsiElementRef<? extends PsiAnnotation> myPsiAnnotation;
}
