/*
 * Models a JPA table-style annotation (table, secondary, join or collection table) as a JAM
 * element whose values are read straight from the annotation's attributes. The constructor fixes
 * the owning member and whether the annotation is in the javax or jakarta namespace. Every list
 * getter then uses that choice to pick the matching attribute meta. Name, catalog and schema are
 * single strings with supplied defaults: the table name comes from the entity on the same member,
 * and catalog and schema come from the persistence package defaults. The four nested subclasses
 * add no behaviour and differ only in the model interface they declare.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.model.common.persistence.mapping.CollectionTable;
import com.intellij.javaee.model.common.persistence.mapping.JoinTable;
import com.intellij.javaee.model.common.persistence.mapping.SecondaryTable;
import com.intellij.javaee.model.common.persistence.mapping.Table;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.xml.GenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TableBaseImpl extends CommonModelElement.PsiBase implements Table, JamElement {
  /**
   * Catalog and schema strings go through ColumnImpl.UNQUOTING_CONVERTER rather than being
   * returned raw.
   */
  public static final JamStringAttributeMeta.Single<String> CATALOG_VALUE_META = JamAttributeMeta.singleString("catalog", ColumnImpl.UNQUOTING_CONVERTER);
  public static final JamStringAttributeMeta.Single<String> SCHEMA_VALUE_META = JamAttributeMeta.singleString("schema", ColumnImpl.UNQUOTING_CONVERTER);

  /**
   * Each nested-annotation attribute is declared twice, with the same attribute name but a javax
   * or a jakarta element meta, because the nested annotation's qualified name differs between the
   * namespaces; the getters below choose one with isJavax().
   */
  public static final JamAttributeMeta<List<UniqueConstraintImpl>> JAVAX_UNIQUE_CONSTRAINTS_VALUE_META = JamAttributeMeta.annoCollection("uniqueConstraints", UniqueConstraintImpl.JAVAX_UNIQUE_CONSTRAINT_ANNO_META, UniqueConstraintImpl.class);
  public static final JamAttributeMeta<List<UniqueConstraintImpl>> JAKARTA_UNIQUE_CONSTRAINTS_VALUE_META = JamAttributeMeta.annoCollection("uniqueConstraints", UniqueConstraintImpl.JAKARTA_UNIQUE_CONSTRAINT_ANNO_META, UniqueConstraintImpl.class);
  public static final JamAttributeMeta<List<ColumnImpl.PkJoinColumnImpl>> JAVAX_PK_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("pkJoinColumns", ColumnImpl.JAVAX_PK_JOIN_COLUMN_ANNO_META, ColumnImpl.PkJoinColumnImpl.class);
  public static final JamAttributeMeta<List<ColumnImpl.PkJoinColumnImpl>> JAKARTA_PK_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("pkJoinColumns", ColumnImpl.JAKARTA_PK_JOIN_COLUMN_ANNO_META, ColumnImpl.PkJoinColumnImpl.class);
  public static final JamAttributeMeta<List<ColumnImpl.JoinColumnImpl>> JAVAX_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("joinColumns", ColumnImpl.JAVAX_JOIN_COLUMN_ANNO_META, ColumnImpl.JoinColumnImpl.class);
  public static final JamAttributeMeta<List<ColumnImpl.JoinColumnImpl>> JAKARTA_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("joinColumns", ColumnImpl.JAKARTA_JOIN_COLUMN_ANNO_META, ColumnImpl.JoinColumnImpl.class);
  /**
   * Inverse join columns reuse the plain join column annotation metas; only the attribute name
   * differs from joinColumns.
   */
  public static final JamAttributeMeta<List<ColumnImpl.JoinColumnImpl>> JAVAX_INVERSE_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("inverseJoinColumns", ColumnImpl.JAVAX_JOIN_COLUMN_ANNO_META, ColumnImpl.JoinColumnImpl.class);
  public static final JamAttributeMeta<List<ColumnImpl.JoinColumnImpl>> JAKARTA_INVERSE_JOIN_COLUMNS_VALUE_META = JamAttributeMeta.annoCollection("inverseJoinColumns", ColumnImpl.JAKARTA_JOIN_COLUMN_ANNO_META, ColumnImpl.JoinColumnImpl.class);

  public static final JamAnnotationMeta JAVAX_SECONDARY_TABLE_ANNO_META = new JamAnnotationMeta(JavaeePersistenceConstants.SECONDARY_TABLE_ANNO.javax());
  public static final JamAnnotationMeta JAKARTA_SECONDARY_TABLE_ANNO_META = new JamAnnotationMeta(JavaeePersistenceConstants.SECONDARY_TABLE_ANNO.jakarta());

  protected final JavaeeType myJavaeeType;
  /**
   * Every attribute meta's getJam call reads from this ref; the class holds no other source for
   * attribute values.
   */
  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;
  private final PsiMember myPsiMember;

  public TableBaseImpl(PsiElementRef<PsiAnnotation> psiAnnotation) {
    this.myPsiAnnotation = psiAnnotation;
    // With strict set to false, getParentOfType returns the root itself when it already is a
    // PsiMember, otherwise the nearest enclosing member; getPsiElement, getPsiMember and the
    // default lookups all use this member.
    myPsiMember = PsiTreeUtil.getParentOfType(psiAnnotation.getRoot(), PsiMember.class, false);

    PsiAnnotation annotation = psiAnnotation.getPsiElement();
    // The ref's PSI element can be null, in which case no name is available and the javax branch
    // below is taken.
    String annotationQualifiedName = annotation != null ? annotation.getQualifiedName() : null;
    // Without a resolvable annotation name, default to javax
    myJavaeeType = annotationQualifiedName == null || annotationQualifiedName.startsWith(JavaeeType.JAVAX.pkg) ? JavaeeType.JAVAX : JavaeeType.JAKARTA;
  }

  @NotNull
  @Override
  public PsiElement getPsiElement() {
    return myPsiMember;
  }

  @Override
  public PsiMember getPsiMember() {
    return this.myPsiMember;
  }

  public PsiElementRef<PsiAnnotation> getAnnoRef() {
    return this.myPsiAnnotation;
  }

  @Override
  public GenericValue<String> getTableName() {
    // The name meta is shared with ColumnImpl; getDefaultTableName is handed over as the default
    // supplier, not called here.
    return ColumnImpl.NAME_STRING_VALUE_META.getJam(myPsiAnnotation, this::getDefaultTableName);
  }

  // defaults to the catalog from the persistence package defaults
  @Override
  public GenericValue<String> getCatalog() {
    return CATALOG_VALUE_META.getJam(myPsiAnnotation, () -> PersistentObjectImpl.getDefaultValue(getPsiMember(), PersistencePackageDefaults::getCatalog));
  }

  // defaults to the schema from the persistence package defaults
  @Override
  public GenericValue<String> getSchema() {
    return SCHEMA_VALUE_META.getJam(myPsiAnnotation, () -> PersistentObjectImpl.getDefaultValue(getPsiMember(), PersistencePackageDefaults::getSchema));
  }

  public List<ColumnImpl.PkJoinColumnImpl> getPrimaryKeyJoinColumns() {
    // The javax or jakarta meta is chosen by the namespace fixed in the constructor, so nested
    // annotations are matched against the same namespace as the outer one.
    return isJavax() ? JAVAX_PK_JOIN_COLUMNS_VALUE_META.getJam(myPsiAnnotation) : JAKARTA_PK_JOIN_COLUMNS_VALUE_META.getJam(myPsiAnnotation);
  }

  public List<ColumnImpl.JoinColumnImpl> getJoinColumns() {
    return isJavax() ? JAVAX_JOIN_COLUMNS_VALUE_META.getJam(myPsiAnnotation) : JAKARTA_JOIN_COLUMNS_VALUE_META.getJam(myPsiAnnotation);
  }

  public List<ColumnImpl.JoinColumnImpl> getInverseJoinColumns() {
    return isJavax() ? JAVAX_INVERSE_JOIN_COLUMNS_VALUE_META.getJam(myPsiAnnotation) : JAKARTA_INVERSE_JOIN_COLUMNS_VALUE_META.getJam(myPsiAnnotation);
  }

  /**
   * True only for JAVAX; an annotation whose name could not be read also lands here because the
   * constructor maps it to JAVAX.
   */
  protected boolean isJavax(){
    return myJavaeeType.equals(JavaeeType.JAVAX);
  }

  public List<UniqueConstraintImpl> getUniqueConstraints() {
    return isJavax() ? JAVAX_UNIQUE_CONSTRAINTS_VALUE_META.getJam(myPsiAnnotation) : JAKARTA_UNIQUE_CONSTRAINTS_VALUE_META.getJam(myPsiAnnotation);
  }

  @Nullable
  private String getDefaultTableName() {
    // Looks up the entity JAM element on the same member this table annotation belongs to; that
    // entity's name becomes the default table name.
    EntityImpl entity = JamService.getJamService(getPsiElement().getProject()).getJamElement(getPsiMember(), new JamMemberMeta[]{EntityImpl.ENTITY_META});
    // Returns null when the member has no entity element, leaving the table name without a
    // default.
    return entity != null ? entity.getName().getValue() : null;
  }

  /**
   * The plain table variant adds nothing to the base class and implements Table only through it.
   */
  public static class TableImpl extends TableBaseImpl {
    public TableImpl(PsiElementRef<PsiAnnotation> psiAnnotation) {
      super(psiAnnotation);
    }
  }

  /**
   * SecondaryTableImpl, JoinTableImpl and CollectionTableImpl likewise inherit everything and only
   * add their model interface, so every getter, including join and inverse join columns, exists on
   * each variant.
   */
  public static class SecondaryTableImpl extends TableBaseImpl implements SecondaryTable {
    public SecondaryTableImpl(PsiElementRef<PsiAnnotation> psiAnnotation) {
      super(psiAnnotation);
    }
  }

  public static class JoinTableImpl extends TableBaseImpl implements JoinTable {
    public JoinTableImpl(PsiElementRef<PsiAnnotation> psiAnnotation) {
      super(psiAnnotation);
    }
  }

  public static class CollectionTableImpl extends TableBaseImpl implements CollectionTable {

    public CollectionTableImpl(PsiElementRef<PsiAnnotation> psiAnnotation) {
      super(psiAnnotation);
    }
  }
}
