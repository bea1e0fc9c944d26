/*
 * Builds PsiReferences for the database names written inside JPA mapping annotations: tables,
 * columns, schemas and catalogs. The public Function constants are providers. Each takes the UAST
 * element of an annotation value and works out either the candidate tables or a TableInfo (name,
 * schema, catalog). That information comes from the annotation itself, from the enclosing entity
 * and its inheritance chain, or from the entities that embed an @Embeddable. getTableReferences,
 * getColumnReferences and getStringBasedReferences wrap a provider in a QuotedPsiReferenceBase.
 * That reference resolves the evaluated string against the data sources PersistenceUtil returns
 * for the enclosing class, and it also supplies completion variants. getElementInfo first computes
 * the string value and the quote offsets; the reference then trims its text range by those offsets
 * and refuses to resolve while the quotes are unbalanced. Providers keep no state and are
 * re-evaluated on every resolve and completion request.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.highlighting.HighlightedReference;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.database.Dbms;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.psi.DbColumn;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.jpa.util.OrmCompletionUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.PairProcessor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.XmlDomBundle;
import com.intellij.util.xml.converters.QuotedValueConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UElementKt;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UVariable;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;
import org.jetbrains.uast.expressions.UStringConcatenationsFacade;

import static com.intellij.codeInsight.AnnotationUtil.findAnnotation;
import static com.intellij.database.psi.DbPresentationCore.getPresentableName;
import static com.intellij.database.util.DasUtil.NO_NAME;
import static com.intellij.database.util.DasUtil.TO_NAME;
import static com.intellij.database.util.DasUtil.getColumns;
import static com.intellij.database.util.DasUtil.getSchema;
import static com.intellij.database.util.DasUtil.getSchemas;
import static com.intellij.database.util.DasUtil.getTables;
import static com.intellij.jam.model.util.JamCommonUtil.computeMemberValue;
import static com.intellij.jam.model.util.JamCommonUtil.getAllDependentModules;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.ASSOCIATION_OVERRIDE_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.COLLECTION_TABLE_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.ELEMENT_COLLECTION_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.JOIN_COLUMN_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.JOIN_TABLE_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.MAPPED_SUPERCLASS_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.PRIMARY_KEY_JOIN_COLUMN_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.SECONDARY_TABLE_ANNO;
import static com.intellij.javaee.model.common.persistence.JpaAnnotationConstants.TABLE_ANNO;
import static com.intellij.jpa.JpaMessages.message;
import static com.intellij.jpa.highlighting.JpaDataSourceORMInspection.createUnitDataSourceQuickFixes;
import static com.intellij.jpa.highlighting.JpaDomFacetInspection.createAddFacetQuickFix;
import static com.intellij.jpa.util.JpaUtil.getAccessingMethodsFor;
import static com.intellij.jpa.util.JpaUtil.getPersistentObjectsOfClass;
import static com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement;
import static com.intellij.openapi.util.text.StringUtil.isEmpty;
import static com.intellij.openapi.util.text.StringUtil.isNotEmpty;
import static com.intellij.persistence.util.PersistenceCommonUtil.createSameUnitsModelBrowser;
import static com.intellij.psi.search.GlobalSearchScope.moduleScope;
import static org.jetbrains.uast.UAnnotationUtils.getContainingAnnotationEntry;
import static org.jetbrains.uast.UAnnotationUtils.getContainingUAnnotationEntry;

public final class ORMReferencesUtil {

  /**
   * Marker for "no table could be determined". A null TableInfo makes isTableAccepted accept every
   * table. This value instead carries an empty name, so it only matches tables whose name equals
   * that empty string, and column lookups against it normally come back empty.
   */
  public static final TableInfo NO_TABLE_INFO = new TableInfo("", "", "");

  /**
   * Table candidates for a table-name value. The annotation that directly holds the value is
   * looked up first, and without one there is nothing to offer. Otherwise the tables of the
   * enclosing class's data sources are listed, narrowed by that annotation's "schema" attribute as
   * getTableVariants describes.
   */
  public static final Function<UElement, Collection<DbTable>> GENERAL_TABLE_REFERENCES_PROVIDER =
    uElement -> {
      Pair<PsiAnnotation, String> psiTableAnnotationEntry = getContainingAnnotationEntry(uElement);
      if (psiTableAnnotationEntry == null || psiTableAnnotationEntry.getFirst() == null) {
        return ContainerUtil.emptyList();
      }
      return getTableVariants(PersistenceUtil.getDataSources(getTargetClass(uElement)),
                              getStringParameter(psiTableAnnotationEntry.getFirst(), "schema"));
    };

  /**
   * Tables mapped by the persistent entities of the enclosing class, covering both primary and
   * secondary tables. The result is empty when the value is not inside any class.
   */
  public static final Function<UElement, Collection<DbTable>> COLUMN_ANNO_TABLE_PROVIDER = uElement -> {
    PsiClass psiClass = getTargetClass(uElement);
    if (psiClass == null) {
      return Collections.emptyList();
    }
    // The roles passed here are already PersistentEntity instances, so the identity function
    // serves as the entity mapper.
    return getColumnTableVariants(PersistenceUtil.getDataSources(psiClass), getPersistentObjectsOfClass(psiClass, PersistentEntity.class),
                                  FunctionUtil.id());
  };

  /**
   * Catalog candidates are the model roots of every data source of the enclosing class, with no
   * filtering by the annotation's other attributes.
   */
  public static final Function<UElement, Collection<DbElement>> CATALOG_NAME_PROVIDER = uElement -> getCatalogVariants(PersistenceUtil.getDataSources(getTargetClass(uElement)));

  /**
   * Schema candidates for a "schema" attribute. The sibling attribute that names the table decides
   * which schemas are offered.
   */
  public static final Function<UElement, Collection<DbElement>> SCHEMA_NAME_PROVIDER = uElement -> {
    Pair<PsiAnnotation, String> psiTableAnnotationEntry = getContainingAnnotationEntry(uElement);
    if (psiTableAnnotationEntry == null || psiTableAnnotationEntry.getFirst() == null) {
      return ContainerUtil.emptyList();
    }
    // @TableGenerator keeps its table name in "table", while other annotations such as @Table keep
    // it in "name". Reading the wrong attribute would make the schema filter ignore the declared
    // table.
    String tableName = getStringParameter(psiTableAnnotationEntry.getFirst(),
                                          JpaAnnotationConstants.TABLE_GENERATOR_ANNO.isFqn(
                                            psiTableAnnotationEntry.getFirst().getQualifiedName()) ? "table" : "name");
    Collection<DbDataSource> dataSources = PersistenceUtil.getDataSources(getTargetClass(uElement));
    return getSchemaVariants(dataSources, tableName);
  };

  public static final Function<UElement, TableInfo> COLUMN_FOR_CONSTRAINT_ANNO_REFERENCE_PROVIDER = (uElement) -> {
    PsiAnnotation psiTableAnnotation = getTopPsiAnnotation(uElement);
    if (psiTableAnnotation == null) {
      return NO_TABLE_INFO;
    }
    TableInfo tableInfo = getTableInfo(psiTableAnnotation, "name");
    return considerEmbeddableUsages(tableInfo, uElement);
  };

  public static final Function<UElement, TableInfo> GENERAL_COLUMN_INFO_PROVIDER =
    uElement -> {
      UElement uTableAnnotation = UastUtils.getParentOfType(uElement, UAnnotation.class);
      if (uTableAnnotation == null) {
        return NO_TABLE_INFO;
      }
      PsiElement psiColumnAnnotation = uTableAnnotation.getJavaPsi();
      if (!(psiColumnAnnotation instanceof PsiAnnotation)) {
        return NO_TABLE_INFO;
      }
      String specifiedName = getStringParameter((PsiAnnotation)psiColumnAnnotation, "table");

      if (isEmpty(specifiedName)) {
        // Searches only up to the class boundary: UClass is passed as the terminator, so the
        // nearest field or method declaration holding the annotation is found.
        UDeclaration uParentDeclaration = UastUtils.getParentOfType(uElement, UDeclaration.class, false, UClass.class);
        PsiModifierListOwner asJavaPsiElement = UElementKt.getAsJavaPsiElement(uParentDeclaration, PsiModifierListOwner.class);
        // JavaeeClass covers both the javax and jakarta packages. fqn(element) picks the name to
        // look for in this element's context, whereas hasAnno below tries both names explicitly.
        String collectionTableAnnoFqn = COLLECTION_TABLE_ANNO.fqn(psiColumnAnnotation);
        PsiAnnotation annotation = findAnnotation(asJavaPsiElement, collectionTableAnnoFqn);
        if (annotation != null) {
          TableInfo tableInfo = getTableInfo(annotation, "name");
          return considerEmbeddableUsages(tableInfo, uElement);
        }
        String elementCollectionAnnoFqn = ELEMENT_COLLECTION_ANNO.fqn(psiColumnAnnotation);
        if (findAnnotation(asJavaPsiElement, elementCollectionAnnoFqn) != null) {
          // An element collection without an explicit @CollectionTable uses the default collection
          // table name, built from the entity table and the property name.
          return getCollectionElementDefaultTableName(uElement, specifiedName);
        }
      }
      // With an empty specifiedName, getEntityTableInfoInner returns the primary table. With a
      // name, that name must match the primary or a secondary table ignoring case, and the result
      // is null otherwise.
      TableInfo tableInfo = getEntityTableInfo(uElement, null, specifiedName);
      return considerEmbeddableUsages(tableInfo, uElement);
    };

  public static final Function<UElement, TableInfo> JOIN_COLUMN_INFO_PROVIDER = uElement -> {
    Pair<UAnnotation, String> containingAnnotationEntry = getContainingUAnnotationEntry(uElement);
    if (containingAnnotationEntry == null) {
      return NO_TABLE_INFO;
    }
    UAnnotation containingUAnnotation = containingAnnotationEntry.getFirst();
    Pair<PsiAnnotation, String> parentalAnnotationEntry = getContainingAnnotationEntry(containingUAnnotation);

    // Passing JOIN_COLUMN_ANNO lets getTargetMember prefer an accessor method that carries
    // @JoinColumn over the field itself.
    PsiMember targetMember = getTargetMember(uElement, true, JOIN_COLUMN_ANNO);
    PsiAnnotation annotationJavaPsi = containingUAnnotation.getJavaPsi();
    // The containing annotation may have no Java PSI counterpart, so the "table" attribute is read
    // only when one exists.
    String specifiedName = annotationJavaPsi == null ? null : getStringParameter(annotationJavaPsi, "table");
    if (parentalAnnotationEntry != null) {
      PsiAnnotation parentalAnnotation = parentalAnnotationEntry.getFirst();
      String parentalAnnoFqn = parentalAnnotation.getQualifiedName();
      if (JOIN_TABLE_ANNO.isFqn(parentalAnnoFqn) || COLLECTION_TABLE_ANNO.isFqn(parentalAnnoFqn)) {
        return getTableInfo(parentalAnnotation, "name");
      }
      if (ASSOCIATION_OVERRIDE_ANNO.isFqn(parentalAnnoFqn)) {
        PsiElement psiElement = uElement.getJavaPsi();

        TableInfo tableInfo = getEmbeddedAttributeTableInfo(parentalAnnotationEntry.getFirst(), targetMember, psiElement, specifiedName);
        // A null result means the override name matched no embedded attribute. The lookup then
        // falls through to the member-based table below.
        if (tableInfo != null) return tableInfo;
      }
    }
    // A value outside any field, method or class gives no entity to take a table from.
    if (targetMember == null) {
      return NO_TABLE_INFO;
    }

    // target=false picks the entity that owns the join column. On the owning side that is the
    // member's own class; on the inverse side it is the relationship's target class.
    TableInfo tableInfo = getEntityTableInfo(getEntityClass(targetMember, false), uElement.getJavaPsi(), specifiedName);
    return considerEmbeddableUsages(tableInfo, uElement);
  };

  public static final Function<UElement, TableInfo> REFERENCED_COLUMN_INFO_PROVIDER = (uElement) -> {
    final PsiElement psiElement = uElement.getSourcePsi();
    if (psiElement == null) return NO_TABLE_INFO;

    final PsiAnnotation topPsiAnnotation = getTopPsiAnnotation(uElement);

    // When the value is not nested in a join or collection table, the referenced column belongs to
    // the relationship's target entity.
    boolean isTargetEntity = true;

    if (topPsiAnnotation != null &&
        (JpaAnnotationConstants.JOIN_TABLE_ANNO.isFqn(topPsiAnnotation.getQualifiedName()) ||
        JpaAnnotationConstants.COLLECTION_TABLE_ANNO.isFqn(topPsiAnnotation.getQualifiedName()))) {
      final PsiAnnotationMemberValue joinColumns = topPsiAnnotation.findAttributeValue("joinColumns");
      final PsiAnnotationMemberValue inverseColumns = topPsiAnnotation.findAttributeValue("inverseJoinColumns");
      // The checks run in order. A value under joinColumns switches to the enclosing entity, and
      // one under inverseJoinColumns keeps the target. Any other position inside the table
      // annotation, such as its own name, is not a referenced column and yields NO_TABLE_INFO.
      if (UastUtils.isUastChildOf(uElement, UastContextKt.toUElement(joinColumns), true)) {
        isTargetEntity = false;
      }
      else if (UastUtils.isUastChildOf(uElement, UastContextKt.toUElement(inverseColumns), true)) {
        isTargetEntity = true;
      }
      else {
        return NO_TABLE_INFO;
      }
    }

    PsiMember member = null;
    if (isTargetEntity) {
      // For @AssociationOverride, the overridden attribute is found by the override's "name" among
      // the relationship attributes of the annotated member's entity type, and its member then
      // drives the target lookup.
      if (topPsiAnnotation != null && ASSOCIATION_OVERRIDE_ANNO.isFqn(topPsiAnnotation.getQualifiedName())) {
        String attributeName = getStringParameter(topPsiAnnotation, "name");
        PersistentAttribute persistentAttribute = null;
        if (attributeName != null) {
          Collection<? extends PersistentAttribute> persistenceAttributes =
            getPersistenceAttributes(getTargetMember(uElement, true, ASSOCIATION_OVERRIDE_ANNO), true);
          persistentAttribute = ElementPresentationManager.findByName(persistenceAttributes, attributeName);
        }
        // If the name matches nothing, member stays null. getEntityClass then returns null and so
        // does the table info, which leaves columns unfiltered in isTableAccepted.
        if (persistentAttribute != null) {
          member = persistentAttribute.getPsiMember();
        }
      }
      else {
        // A value directly in a @JoinColumn has no outer annotation, so accessors carrying
        // @JoinColumn are searched. Otherwise the outer annotation's own type is searched; for
        // example, a join column nested in @JoinColumns looks for members annotated @JoinColumns.
        JavaeeClass searchedAnnotationFqn = topPsiAnnotation == null || topPsiAnnotation.getQualifiedName() == null ? JOIN_COLUMN_ANNO : JavaeeClass.create(topPsiAnnotation.getQualifiedName());
        member = getTargetMember(uElement, false, searchedAnnotationFqn);
      }
      // target=true resolves to the entity that holds the referenced columns: the relationship
      // target on the owning side, and the member's own class on the inverse side.
      TableInfo tableInfo = getEntityTableInfo(getEntityClass(member, true), psiElement);
      return considerEmbeddableUsages(tableInfo, uElement);
    }

    // Reached only for values under joinColumns; those point at the enclosing entity's own table.
    TableInfo tableInfo = getEntityTableInfo(uElement, null, null);
    return considerEmbeddableUsages(tableInfo, uElement);
  };

  /**
   * For referenced PK of secondary table we look for table by associated entity.
   * For primary keys we look for table by enclosing entity.
   */
  public static final Function<UElement, TableInfo> PRIMARY_KEY_COLUMN_INFO_PROVIDER = uElement -> {
    // Inside @SecondaryTable, the "name" of a primary-key join column is a column of that
    // secondary table, so the table comes from the annotation's "name". Everywhere else it is a
    // column of the enclosing entity's table.
    PsiAnnotation psiParentAnnotation = getTopPsiAnnotation(uElement);
    if (psiParentAnnotation != null && SECONDARY_TABLE_ANNO.isFqn(psiParentAnnotation.getQualifiedName())) {
      TableInfo tableInfo = getTableInfo(psiParentAnnotation, "name");
      return considerEmbeddableUsages(tableInfo, uElement);
    }
    TableInfo tableInfo = getEntityTableInfo(uElement, null, null);
    return considerEmbeddableUsages(tableInfo, uElement);
  };

  /**
   * For referenced PK of secondary table we provide columns by actual table.
   * For those of the primary table, we look column candidates by inherited (super)entity.
   */
  public static final Function<UElement, TableInfo> PRIMARY_KEY_REFERENCED_COLUMN_INFO_PROVIDER = (uElement) -> {
    // Inside @SecondaryTable, referencedColumnName points back to the entity's primary table, so
    // the enclosing entity's table is used.
    PsiAnnotation psiParentAnnotation = getTopPsiAnnotation(uElement);
    if (psiParentAnnotation != null && SECONDARY_TABLE_ANNO.isFqn(psiParentAnnotation.getQualifiedName())) {
      TableInfo tableInfo = getEntityTableInfo(uElement, null, null);
      return considerEmbeddableUsages(tableInfo, uElement);
    }
    // A @PrimaryKeyJoinColumn on a field or accessor refers to the related entity's table, found
    // through getEntityClass with target=true.
    PsiMember member = getTargetMember(uElement, false, PRIMARY_KEY_JOIN_COLUMN_ANNO);
    if (member == null) {
      PsiClass psiClass = getTargetClass(uElement);
      if (psiClass == null) return null;
      // A class-level @PrimaryKeyJoinColumn refers to the superclass entity's table, as in joined
      // inheritance. The subclass is passed as the source element so that the model browser stays
      // within the subclass's persistence units.
      TableInfo tableInfo = getEntityTableInfo(psiClass.getSuperClass(), psiClass, null);
      return considerEmbeddableUsages(tableInfo, uElement);
    }
    TableInfo tableInfo = getEntityTableInfo(getEntityClass(member, true), uElement.getJavaPsi(), null);
    return considerEmbeddableUsages(tableInfo, uElement);
  };

  /**
   * A discriminator column always lives in the enclosing entity's table.
   */
  public static final Function<UElement, TableInfo> DISCRIMINATOR_TABLE_INFO_PROVIDER = uElement -> {
        return considerEmbeddableUsages(getEntityTableInfo(uElement, null, null), uElement);
      };

  public static final Function<UElement, ORMReferencesUtil.TableInfo> TABLE_GENERATOR_INFO_PROVIDER =
    uElement -> {
      // The generator's table comes from its "table" attribute. When that attribute is empty,
      // getTableInfo returns NO_TABLE_INFO, because only @Table falls back to the entity's table.
      Pair<PsiAnnotation, String> annotationEntry = getContainingAnnotationEntry(uElement);
      if (annotationEntry == null || annotationEntry.getFirst() == null) return NO_TABLE_INFO;
      TableInfo tableInfo =getTableInfo(annotationEntry.getFirst(), "table");
      return considerEmbeddableUsages(tableInfo, uElement);
    };

  public static final Function<DbColumn, String> COLUMN_MAPPER = DbElement::getName;

  /**
   * The type text shows the table kind named for the data source's DBMS. Case-insensitive matching
   * lets typed prefixes match upper- or lower-case table names.
   */
  public static final Function<DbTable, LookupElement> TABLE_LOOKUP_MAPPER = table -> {
    final Dbms dbms = DbImplUtilCore.getDbms(table);
    String kindName = getPresentableName(table.getKind(), dbms);
    return LookupElementBuilder.create(table).withIcon(table.getIcon()).withTypeText(kindName).withCaseSensitivity(false);
  };

  /**
   * Each column variant shows its data type specification as type text.
   */
  public static final Function<DbColumn, LookupElement> COLUMN_LOOKUP_MAPPER = column -> {
    String typeName = column.getDataType().getSpecification();
    return LookupElementBuilder.create(column).withIcon(column.getIcon()).withTypeText(typeName).withCaseSensitivity(false);
  };

  public static final Function<DbElement, LookupElement> CATALOG_LOOKUP_MAPPER =
    element -> LookupElementBuilder.create(element).withCaseSensitivity(false);

  public static final Function<DbElement, LookupElement> SCHEMA_LOOKUP_MAPPER =
    element -> LookupElementBuilder.create(element).withCaseSensitivity(false);

  @Nullable
  private static UClass containingEmbeddableOrNull(UElement uElement) {
    final UClass containingUClass = UastUtils.getContainingUClass(uElement);
    final @Nullable PsiElement sourcePsi = uElement.getSourcePsi();
    return containingUClass != null &&
           sourcePsi != null &&
           containingUClass.findAnnotation(JpaAnnotationConstants.EMBEDDABLE_ANNO.fqn(sourcePsi)) != null
           ? containingUClass
           : null;
  }

  @Nullable
  private static TableInfo getCollectionElementDefaultTableName(@NotNull UElement uElement, String specifiedName) {
    final TableInfo info = getEntityTableInfo(uElement, null, specifiedName);
    if (info != null) {
      // A field is looked for first and a method second, so the property name comes from the field
      // when both enclose the value.
      UElement uMember = UastUtils.getParentOfType(uElement, UField.class);
      if (uMember == null) {
        uMember = UastUtils.getParentOfType(uElement, UMethod.class);
      }
      if (uMember != null) {
        PsiElement psi = uMember.getSourcePsi();
        if (psi instanceof PsiMember) {
          String propertyName = PropertyUtilBase.getPropertyName((PsiMember)psi);
          if (StringUtil.isNotEmpty(propertyName)) {
            return new TableInfo(info.name + "_" + propertyName, info.schema, info.catalog);
          }
        }
      }
    }

    return getEntityTableInfo(uElement, null, specifiedName);
  }

  private static PsiAnnotation getTopPsiAnnotation(UElement uElement) {
    final Pair<UAnnotation, String> containingAnnotationEntry = getContainingUAnnotationEntry(uElement);
    if (containingAnnotationEntry == null) return null;
    UAnnotation containingUAnnotation = containingAnnotationEntry.getFirst();
    final Pair<PsiAnnotation, String> topAnnotationEntry = getContainingAnnotationEntry(containingUAnnotation);
    if (topAnnotationEntry == null) return null;
    return topAnnotationEntry.getFirst();
  }

  /**
   * Columns written in a mapped superclass belong to whichever entity extends it.
   * getColumnReferences uses this check to make such references soft.
   */
  private static boolean isLocatedInMappedSuperclass(UElement uElement) {
    final UClass containingUClass = UastUtils.getContainingUClass(uElement);
    return containingUClass != null && hasAnno(containingUClass, MAPPED_SUPERCLASS_ANNO);
  }

  /**
   * Checks both the javax and jakarta forms of the annotation, so either package is recognized.
   */
  private static boolean hasAnno(@NotNull UClass  containingUClass, @NotNull JavaeeClass javaeeClass) {
    return containingUClass.findAnnotation(javaeeClass.javax()) != null ||
           containingUClass.findAnnotation(javaeeClass.jakarta()) != null;
  }

  @Nullable
  private static TableInfo getEmbeddedAttributeTableInfo(@Nullable PsiAnnotation psiParentAnnotation,
                                                         @Nullable PsiMember targetMember,
                                                         @Nullable PsiElement element,
                                                         @Nullable String specifiedName) {
    if (targetMember == null || element == null || psiParentAnnotation == null) return null;

    final String nameParam = AnnotationUtil.getStringAttributeValue(psiParentAnnotation, "name");

    if (isNotEmpty(nameParam)) {

      final PersistenceModelBrowser browser = PersistenceHelper.getHelper().getSharedModelBrowser();
      for (PersistentAttribute attribute : browser.getPersistenceAttributes(targetMember)) {
        if (attribute instanceof PersistentEmbeddedAttribute) {
          PsiClass psiClass = ((PersistentEmbeddedAttribute)attribute).getTargetEmbeddableClass().getValue();
          if (psiClass != null) {
            for (final PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
              // FindFirstProcessor stops the iteration at the first attribute whose name equals
              // the override name; names are compared case-sensitively here.
              CommonProcessors.FindFirstProcessor<PersistentAttribute> firstProcessor = new CommonProcessors.FindFirstProcessor<>() {

                @Override
                protected boolean accept(PersistentAttribute attribute) {
                  return nameParam.equals(attribute.getName().getStringValue());
                }
              };
              browser.queryAttributes(role.getPersistentObject()).forEach(firstProcessor);
              PersistentAttribute foundValue = firstProcessor.getFoundValue();
              final PsiMember member = foundValue != null ? foundValue.getPsiMember() : null;

              // Returns inside the loops, so later roles and embedded attributes are never
              // examined once one role yields a match.
              if (foundValue != null) {
                return getEntityTableInfo(getEntityClass(member, false), element, specifiedName);
              }
            }
          }
        }
      }
    }
    return null;
  }

  private ORMReferencesUtil() {}

  @Nullable
  public static PsiClass getEntityClass(PsiMember member, final boolean target) {
    final PersistenceModelBrowser browser = PersistenceHelper.getHelper().getSharedModelBrowser();
    for (final PersistentAttribute attribute : browser.getPersistenceAttributes(member)) {
      if (attribute instanceof PersistentRelationshipAttribute) {
        PersistentRelationshipAttribute relationAttr = (PersistentRelationshipAttribute)attribute;
        if (relationAttr.getAttributeModelHelper().isInverseSide()) {
          return target ? getTargetClass(member) : PersistenceCommonUtil.getTargetClass(relationAttr);
        }
        else {
          return target ? PersistenceCommonUtil.getTargetClass(relationAttr) : getTargetClass(member);
        }
      }
    }
    return target ? null : getTargetClass(member);
  }

  /**
   * Tables mapped by the given persistent objects. Every table of every data source is indexed
   * under its upper-cased name. With no roles, all tables are returned. Otherwise each role's
   * primary and secondary table names are looked up case-insensitively, and every table with a
   * matching name in any schema is included.
   */
  public static <T> Collection<DbTable> getColumnTableVariants(final Collection<? extends DbDataSource> dataSources, List<? extends T> roles,
                                                               Function<? super T, ? extends PersistentEntity> entityMapper) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    // A bidirectional map is used because the lookup goes from name to tables, and several tables
    // in different schemas or data sources can share one name.
    final BidirectionalMap<DbTable, String> bidirectionalMap = new BidirectionalMap<>();
    processTables(dataSources, (dataSource, dbTable) -> {
      DbElement element = DbImplUtilCore.findElement(dataSource, dbTable);
      if (element instanceof DbTable) {
        // findElement turns the model object into a PSI element. Objects that do not map to a
        // DbTable are skipped rather than indexed.
        bidirectionalMap.put((DbTable)element, StringUtil.toUpperCase(dbTable.getName()));
      }
      return true;
    });

    if (roles.size() == 0) {
      return bidirectionalMap.keySet();
    }

    final Function<String, Collection<DbTable>> function =
      name -> {
        // An entity without a resolved table name gets no candidates instead of failing on a null
        // key.
        List<DbTable> list = name == null ? null : bidirectionalMap.getKeysByValue(StringUtil.toUpperCase(name));
        return list == null ? Collections.emptyList() : list;
      };
    return ContainerUtil.concat(roles, role -> {
      final PersistentEntity entity = entityMapper.fun(role);
      // Each role's tables go into a HashSet so that a primary and a secondary table with the same
      // name add the table once. The concatenation across roles can still repeat a table.
      HashSet<DbTable> result = new HashSet<>(function.fun(entity.getObjectModelHelper().getTable().getTableName().getValue()));
      for (TableInfoProvider table : entity.getObjectModelHelper().getSecondaryTables()) {
        result.addAll(function.fun(table.getTableName().getValue()));
      }
      return result;
    });
  }

  @NotNull
  public static Collection<DbTable> getTableVariants(@NotNull Collection<? extends DbDataSource> dataSources, @Nullable final String schemaName) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    // findIgnoreCase never matches a null name, so checkSchema is false for null. That is what
    // makes the later schemaName.equalsIgnoreCase call reachable only with a non-null name.
    final boolean checkSchema = containsIgnoreCase(getAllowedSchemas(dataSources), schemaName, DB_ELEMENT_NAME_MAPPER);
    final ArrayList<DbTable> result = new ArrayList<>();
    processTables(dataSources, (dataSource, dbTable) -> {
      if (!checkSchema || getSchema(dbTable) == NO_NAME || schemaName.equalsIgnoreCase(getSchema(dbTable))) {
        DbElement element = DbImplUtilCore.findElement(dataSource, dbTable);
        if (element instanceof DbTable) {
          result.add((DbTable)element);
        }
      }
      return true;
    });
    return result;
  }

  @NotNull
  public static Collection<DbElement> getSchemaVariants(@NotNull Collection<? extends DbDataSource> dataSources, @Nullable String tableName) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    if (tableName != null && !isEmpty(tableName)) {
      // The flag is separate from the list because a matching table whose parent maps to no PSI
      // element adds nothing to the list, yet still counts as found.
      final Ref<Boolean> foundAtLeastOne = new Ref<>(false);
      final ArrayList<DbElement> schemas = new ArrayList<>();

      processTables(dataSources, (dataSource, dbTable) -> {
        if (tableName.equalsIgnoreCase(dbTable.getName())) {
          foundAtLeastOne.set(true);
          ContainerUtil.addIfNotNull(schemas, DbImplUtilCore.findElement(dataSource, dbTable.getDasParent()));
        }
        return true;
      });

      Collection<DbElement> result = foundAtLeastOne.get() ? schemas : getAllowedSchemas(dataSources);

      return result;
    }
    Collection<DbElement> allowedSchemas = getAllowedSchemas(dataSources);

    return allowedSchemas;
  }

  public static <T> List<T> getColumnVariants(final Collection<? extends DbDataSource> dataSources, final TableInfo tableInfo,
                                              final Function<? super DbColumn, ? extends T> mapper) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    final List<T> list = new ArrayList<>();
    processTables(dataSources, (dataSource, dbTable) -> {
      if (isTableAccepted(dbTable, tableInfo)) {
        for (DasColumn column : getColumns(dbTable)) {
          ContainerUtil.addIfNotNull(list, mapper.fun((DbColumn)DbImplUtilCore.findElement(dataSource, column)));
        }
      }
      return true;
    });
    return list;
  }

  @NotNull
  public static Collection<DbElement> getCatalogVariants(@NotNull Collection<? extends DbDataSource> dataSources) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    final List<DbElement> result = new ArrayList<>();
    for (DbDataSource dataSource : dataSources) {
      for (DasObject o : dataSource.getModel().getModelRoots()) {
        ContainerUtil.addIfNotNull(result, DbImplUtilCore.findElement(dataSource, o));
      }
    }
    return result;
  }

  /**
   * Feeds each table of each data source to the processor and stops at the first false, returning
   * false. Every caller in this class returns true, so they always walk all tables.
   */
  public static boolean processTables(Collection<? extends DbDataSource> dataSources,
                                      final PairProcessor<? super DbDataSource, ? super DasObject> processor) {
    for (DbDataSource dataSource : dataSources) {
      for (DasTable o : getTables(dataSource)) {
        if (!processor.process(dataSource, o)) return false;
      }
    }
    return true;
  }

  /**
   * True when some element's mapped string equals the given string ignoring case.
   */
  public static <T> boolean containsIgnoreCase(final Iterable<? extends T> collection, final String string, final Function<? super T, String> mapper) {
    return findIgnoreCase(collection, string, mapper) != null;
  }

  @Nullable
  public static <T> T findIgnoreCase(final Iterable<? extends T> collection, final String string, final Function<? super T, String> mapper) {
    for (T t : collection) {
      String str = mapper.fun(t);
      if (str != null && str.equalsIgnoreCase(string)) {
        return t;
      }
    }
    return null;
  }

  /**
   * Persistent attributes of the entity a member points at. A class is used as is, while a field
   * or method is replaced by its resolved target entity type. Transient attributes are always
   * skipped. isCMR null keeps every other attribute, true keeps only relationships, and false
   * keeps only non-relationships.
   */
  public static Collection<? extends PersistentAttribute> getPersistenceAttributes(PsiMember psiMember, Boolean isCMR) {
    if (psiMember == null) {
      return Collections.emptyList();
    }
    final PsiClass psiClass;
    if (psiMember instanceof PsiClass) {
      psiClass = (PsiClass)psiMember;
    }
    else {
      final PsiType psiType = PersistenceCommonUtil.getTargetEntityType(psiMember);
      psiClass = psiType instanceof PsiClassType ? ((PsiClassType)psiType).resolve() : null;
    }
    if (psiClass == null) {
      return Collections.emptyList();
    }

    // The browser is limited to the persistence units of the member's own element, so attributes
    // from unrelated units are not offered.
    final PersistenceModelBrowser browser = createSameUnitsModelBrowser(psiMember);
    final ArrayList<PersistentAttribute> result = new ArrayList<>();
    for (final PersistentObject object : browser.queryPersistentObjects(psiClass)) {
      for (PersistentAttribute attribute : browser.queryAttributes(object)) {
        if (attribute instanceof PersistentTransientAttribute) continue;
        if (isCMR != null && isCMR.booleanValue() != (attribute instanceof PersistentRelationshipAttribute)) continue;
        result.add(attribute);
      }
    }
    return result;
  }

  @Nullable
  public static String getStringParameter(final PsiAnnotation psiAnnotation, final String paramName) {
    return QuotedValueConverter.unquote((String)JamCommonUtil.getObjectValue(psiAnnotation.findAttributeValue(paramName), String.class));
  }

  @Nullable
  public static TableInfo getTableInfo(final PsiAnnotation psiAnnotation, final String tableNameAttributeName) {
    String tableName = getStringParameter(psiAnnotation, tableNameAttributeName);
    if (isEmpty(tableName)) {
      // The empty table name passed here makes getEntityTableInfoInner return the primary table
      // without name matching.
      return TABLE_ANNO.isFqn(psiAnnotation.getQualifiedName()) ? getEntityTableInfo(psiAnnotation, null, "") : NO_TABLE_INFO;
    }
    return new TableInfo(tableName, getStringParameter(psiAnnotation, "schema"),
                         getStringParameter(psiAnnotation, "catalog"));
  }

  /**
   * Every schema of every data source, mapped to PSI elements in data-source order. It serves both
   * as the schema candidate list and as the set checked in getTableVariants.
   */
  public static Collection<DbElement> getAllowedSchemas(final Collection<? extends DbDataSource> dataSources) {
    final List<DbElement> list = new ArrayList<>();
    for (DbDataSource dataSource : dataSources) {
      for (DasObject o : getSchemas(dataSource)) {
        list.add(DbImplUtilCore.findElement(dataSource, o));
      }
    }
    return list;
  }

  @Nullable
  public static TableInfo getEntityTableInfo(final PsiElement element, final PsiElement sourceElement) {
    return getEntityTableInfo(element, sourceElement, null);
  }

  @Nullable
  public static TableInfo getEntityTableInfo(final PsiElement element, @Nullable final PsiElement sourceElement, @Nullable final String tableName) {
    return element == null ? null : getPersistentEntityTableInfo(sourceElement, tableName, getTargetClass(element));
  }

  @Nullable
  public static TableInfo getEntityTableInfo(final UElement element, final PsiElement sourceElement, final String tableName) {
    return element == null ? null : getPersistentEntityTableInfo(sourceElement, tableName, getTargetClass(element));
  }

  /**
   * Uses the first PersistentEntity the browser reports for the class, with inheritance taken into
   * account. A class that is persistent only as an embeddable or mapped superclass, or not at all,
   * gives NO_TABLE_INFO; a null class gives null.
   */
  private static TableInfo getPersistentEntityTableInfo(PsiElement sourceElement, String tableName, PsiClass psiClass) {
    if (psiClass == null) {
      return null;
    }

    // The browser is built from the source element's class rather than psiClass, so the entity is
    // looked up in the units visible where the value is written.
    final PersistenceModelBrowser browser = createSameUnitsModelBrowser(getTargetClass(sourceElement));

    for (final PersistentObject object : browser.queryPersistentObjects(psiClass)) {
      if (object instanceof PersistentEntity) {
        return getEntityTableInfo((PersistentEntity)object, tableName, browser);
      }
    }

    return NO_TABLE_INFO;
  }

  @Nullable
  private static TableInfo considerEmbeddableUsages(@Nullable TableInfo defaultInfo, @Nullable UElement uElement) {
    final UClass embeddableClass = containingEmbeddableOrNull(uElement);
    if (embeddableClass == null) {
      return defaultInfo;
    }

    final PsiClass javaPsi = embeddableClass.getJavaPsi();
    final Project project = javaPsi.getProject();
    final Module module = findModuleForPsiElement(javaPsi);
    final String name = embeddableClass.getName();

    // Without a module to scope the search or a class name to search for, the default stays.
    if (module == null || name == null) {
      return defaultInfo;
    }

    PsiSearchHelper searchHelper = PsiSearchHelper.getInstance(project);
    final PsiSearchHelper.SearchCostResult isCheapToSearch = searchHelper.isCheapEnoughToSearch(name, moduleScope(module), null, null);

    if (isCheapToSearch != PsiSearchHelper.SearchCostResult.FEW_OCCURRENCES) {
      return defaultInfo;
    }
    return findEmbeddableTableCandidates(searchHelper, module, name);
  }

  private static TableInfo findEmbeddableTableCandidates(PsiSearchHelper searchHelper, Module module, String embeddableName) {
    final Set<TableInfo> foundUsages = new HashSet<>();
    searchHelper.processElementsWithWord(
      (element, offsetInElement) -> {
        // Occurrences that are not variable declarations, such as imports or method calls, are
        // skipped.
        final UVariable variable = UastContextKt.toUElementOfExpectedTypes(element, UVariable.class);
        if (variable == null) {
          return true;
        }

        final boolean hasEmbeddedAnnotation = variable.findAnnotation(JpaAnnotationConstants.EMBEDDED_ANNO.fqn(module)) != null ||
                                              variable.findAnnotation(JpaAnnotationConstants.EMBEDDED_ID_ANNO.fqn(module)) != null;

        if (!hasEmbeddedAnnotation) {
          return true;
        }

        final UClass maybeContainingEntity = UastUtils.getParentOfType(variable, UClass.class);
        if (maybeContainingEntity == null) {
          return true;
        }

        // The containing class is both the entity and the source for persistence units. A class
        // that is not an entity contributes NO_TABLE_INFO.
        final TableInfo element1 = getEntityTableInfo(maybeContainingEntity.getJavaPsi(), maybeContainingEntity.getJavaPsi(), null);
        if (element1 != null) {
          foundUsages.add(element1);
        }

        return true;
      },
      moduleScope(module),
      embeddableName,
      UsageSearchContext.IN_CODE,
      true,
      false
    );

    // The word search is case-sensitive, so only exact uses of the class name are considered.
    return new MultipleTableInfo(foundUsages);
  }


  @Nullable
  public static TableInfo getEntityTableInfo(@NotNull final PersistentEntity entity, @Nullable final String tableName) {
     final PersistenceModelBrowser browser = createSameUnitsModelBrowser(entity.getIdentifyingPsiElement());

    return getEntityTableInfo(entity, tableName, browser);
  }

  @Nullable
  private static TableInfo getEntityTableInfo(@NotNull final PersistentEntity entity, @Nullable final String tableName, PersistenceModelBrowser browser) {
    PsiClass firstClass = entity.getClazz().getValue();
    if (firstClass == null) {
      return getEntityTableInfoInner(entity, tableName);
    }
    List<PsiClass> classes = JamCommonUtil.getSuperClassList(firstClass.getSuperClass());
    // An entity with no superclasses simply uses its own tables.
    if (classes.isEmpty()) {
      return getEntityTableInfoInner(entity, tableName);
    }
    PersistentEntity curEntity = entity;
    PersistentEntity defaultEntity = null;
    for (PsiClass aClass : classes) {
      if (aClass == firstClass) {
        continue;
      }
      for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(aClass)) {
        // Only entity roles within the browser's persistence units count. Mapped superclasses and
        // entities from other units are passed over.
        if (role.getType() == PersistenceClassRoleEnum.ENTITY && browser.acceptsRole(role)) {
          PersistentEntity superEntity = (PersistentEntity)role.getPersistentObject();
          final PersistenceInheritanceType type = superEntity.getObjectModelHelper().getInheritanceType(entity);
          if (type == null) {
            defaultEntity = superEntity;
          }
          else {
            switch (type) {
              case JOINED:
                defaultEntity = null;
                // defaultEntity was just cleared, so this always returns the current entity: the
                // entity itself, or the single-table root found so far.
                return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);

              case SINGLE_TABLE:
                defaultEntity = null;
                curEntity = superEntity;
                break;

              case TABLE_PER_CLASS:
                defaultEntity = null;
                return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);
            }
          }
        }
      }
    }
    return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);
  }

  @Nullable
  public static TableInfo getEntityTableInfoInner(@NotNull final PersistentEntity entity, @Nullable final String tableName) {
    boolean noCheckTable = StringUtil.isEmpty(tableName);
    final TableInfoProvider primaryTable = entity.getObjectModelHelper().getTable();
    String name = primaryTable.getTableName().getValue();
    if (name != null && (noCheckTable || name.equalsIgnoreCase(tableName))) {
      return new TableInfo(name, primaryTable.getSchema().getValue(), primaryTable.getCatalog().getValue());
    }
    for (TableInfoProvider curTable : entity.getObjectModelHelper().getSecondaryTables()) {
      String curName = curTable.getTableName().getValue();
      if (curName != null && (noCheckTable || curName.equalsIgnoreCase(tableName))) {
        return new TableInfo(curName, curTable.getSchema().getValue(), curTable.getCatalog().getValue());
      }
    }
    return null;
  }

  /**
   * Single reference resolving the value against arbitrary database elements such as schemas or
   * catalogs. The provider is re-run on each resolve and completion request, and names are matched
   * ignoring case.
   */
  public static PsiReference[] getStringBasedReferences(final PsiElement psiElement,
                                                        final Function<? super UElement, ? extends Collection<DbElement>> stringProvider,
                                                        final Function<? super DbElement, ? extends LookupElement> lookupMapper, @Nls final String unresolvedMessagePattern) {
    // During completion the element lives in a copied file. Mapping it back to the original keeps
    // the providers' annotation and class lookups working on the real tree.
    final UElement originalUElement = UastContextKt.toUElement(CompletionUtil.getOriginalOrSelf(psiElement));
    final PsiElementInfo<PsiElement> elementInfo = getElementInfo(originalUElement, psiElement);
    // Whether completion variants need special characters escaped is decided once, from the
    // element's language context.
    boolean needSpecialSymbolsEscaping = OrmCompletionUtil.needSpecialSymbolsEscaping(psiElement);

    return new PsiReference[]{new QuotedPsiReferenceBase<PsiElement>(elementInfo) {

      @Override
      public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        if (shouldNotResolve()) {
          return ResolveResult.EMPTY_ARRAY;
        }
        return getDbElementResolveResults(stringProvider.fun(originalUElement), elementInfo.myEvaluatedString);
      }

      @Override
      public Collection<LookupElement> getVariantsCollection() {
        return OrmCompletionUtil.escapeIfNeeded(ContainerUtil.map2List(stringProvider.fun(originalUElement), lookupMapper), needSpecialSymbolsEscaping);
      }

      @Override
      @NotNull
      public String getUnresolvedMessagePattern() {
        // While the quotes are unbalanced, the quotation message from the base class is shown
        // instead of the "cannot resolve" pattern.
        return shouldNotResolve() ? super.getUnresolvedMessagePattern() : unresolvedMessagePattern;
      }
    }};
  }

  /**
   * Number of characters trimmed from each side of a quoted value: 2 when it starts with a double
   * quote, 1 for any other first character. It is called only after unquote changed the value, so
   * the string is never empty here.
   */
  private static int calculateQuoteLength(final String quotedValue) {
    char q = quotedValue.charAt(0);
    return q == '\"' ? 2 : 1;
  }

  /**
   * Single reference for a table name. Resolution and completion both use the table provider;
   * completion variants are rendered by TABLE_LOOKUP_MAPPER.
   */
  public static PsiReference[] getTableReferences(PsiElement psiElement,
                                                  final Function<? super UElement, ? extends Collection<DbTable>> tablesProvider) {
    final UElement originalUElement = UastContextKt.toUElement(CompletionUtil.getOriginalOrSelf(psiElement));
    final PsiElementInfo<PsiElement> elementInfo = getElementInfo(originalUElement, psiElement);
    boolean needEscapeSpecialSymbols = OrmCompletionUtil.needSpecialSymbolsEscaping(psiElement);

    return new PsiReference[]{new QuotedPsiReferenceBase<PsiElement>(elementInfo) {

      @Override
      public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        if (shouldNotResolve()) {
          return ResolveResult.EMPTY_ARRAY;
        }
        return getDbElementResolveResults(tablesProvider.fun(originalUElement), elementInfo.myEvaluatedString);
      }

      @Override
      public Collection<LookupElement> getVariantsCollection() {
        return OrmCompletionUtil.escapeIfNeeded(ContainerUtil.map2List(tablesProvider.fun(originalUElement), TABLE_LOOKUP_MAPPER), needEscapeSpecialSymbols);
      }

      @Override
      @NotNull
      public String getUnresolvedMessagePattern() {
        return shouldNotResolve() ? super.getUnresolvedMessagePattern() : message("cannot.resolve.table.0");
      }
    }};
  }

  public static PsiReference[] getColumnReferences(PsiElement psiElement,
                                                   final Function<? super UElement, TableInfo> tablesProvider) {
    final UElement originalUElement = UastContextKt.toUElement(CompletionUtil.getOriginalOrSelf(psiElement));
    final PsiElementInfo<PsiElement> elementInfo = getElementInfo(originalUElement, psiElement);
    // The enclosing class is computed once; its data sources are fetched again on every resolve
    // and completion request.
    final PsiClass psiClass = getTargetClass(originalUElement);
    boolean needSpecialSymbolsEscaping = OrmCompletionUtil.needSpecialSymbolsEscaping(psiElement);
    return new PsiReference[]{new QuotedPsiReferenceBase<PsiElement>(elementInfo) {
      @Override
      public boolean isSoft() {
        // Soft inside a mapped superclass, because the table depends on the extending entity and
        // an unresolved column there should not be reported as an error.
        return isLocatedInMappedSuperclass(originalUElement);
      }

      @Override
      public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        if (shouldNotResolve()) {
          return ResolveResult.EMPTY_ARRAY;
        }
        // The mapper returns a result only for a column whose name matches ignoring case, and null
        // otherwise; getColumnVariants drops the nulls, so only matches remain.
        List<ResolveResult> result =
          getColumnVariants(PersistenceUtil.getDataSources(psiClass), tablesProvider.fun(originalUElement),
                            columnElement -> Comparing.equal(columnElement.getName(), elementInfo.myEvaluatedString, false)
                                             ? new DatabaseElementResolveResult(columnElement)
                                             : null
          );
        return result.size() == 0 ? ResolveResult.EMPTY_ARRAY : result.toArray(ResolveResult.EMPTY_ARRAY);
      }

      @Override
      public Collection<LookupElement> getVariantsCollection() {
        final Collection<DbDataSource> dataSources = PersistenceUtil.getDataSources(psiClass);
        return OrmCompletionUtil.escapeIfNeeded(getColumnVariants(dataSources, tablesProvider.fun(originalUElement), COLUMN_LOOKUP_MAPPER), needSpecialSymbolsEscaping);
      }

      @Override
      @NotNull
      public String getUnresolvedMessagePattern() {
        return shouldNotResolve() ? super.getUnresolvedMessagePattern() : message("cannot.resolve.column.0");
      }
    }};
  }

  /**
   * Every element whose name equals the string ignoring case becomes a result, so a table present
   * in several schemas resolves to several targets.
   */
  public static ResolveResult[] getDbElementResolveResults(Collection<? extends DbElement> elements, final String name) {
    final SmartList<ResolveResult> result = new SmartList<>();
    ContainerUtil.process(elements, object -> {
      if (Comparing.equal(object.getName(), name, false)) result.add(new DatabaseElementResolveResult(object));
      return true;
    });
    return result.size() == 0 ? ResolveResult.EMPTY_ARRAY : result.toArray(ResolveResult.EMPTY_ARRAY);
  }


  @Nullable
  public static PsiMember getTargetMember(final PsiElement element, final boolean allowClass) {
    PsiMember thisMember = (PsiMember)PsiTreeUtil.getParentOfType(element, PsiMember.class, false);

    // When no PSI member encloses the element, the UAST tree is tried instead, with classes
    // allowed and no annotation preference.
    if (thisMember == null) {
      UElement uElement = UastContextKt.toUElement(element);
      return uElement != null ? getTargetMember(uElement, true, null) : null;
    }
    if (thisMember instanceof PsiClass && !allowClass) {
      return null;
    }
    return (PsiMember)CompletionUtil.getOriginalElement(thisMember);
  }

  public static PsiMember getTargetMember(UElement uElement, final boolean allowClass, JavaeeClass searchedAnnotationFqn) {
    UElement parent = UastUtils.getParentOfType(uElement, UField.class);
    if (parent == null) {
      parent = UastUtils.getParentOfType(uElement, UMethod.class);
    }
    if (parent == null && allowClass) {
      parent = UastUtils.getContainingUClass(uElement);
    }
    if (searchedAnnotationFqn != null && parent != null && parent.getSourcePsi() != null) {
      PsiElement sourcePsi = parent.getSourcePsi();
      if (sourcePsi instanceof PsiNameIdentifierOwner) {
        return getAccessingMethodsFor(((PsiNameIdentifierOwner)parent.getSourcePsi()).getIdentifyingElement()).stream().filter(
          method -> method.hasAnnotation(searchedAnnotationFqn.javax()) || method.hasAnnotation(searchedAnnotationFqn.jakarta())).findAny()
          .orElse((PsiMember)parent.getJavaPsi());
      }
    }
    return parent != null && parent.getJavaPsi() != null ? ((PsiMember)parent.getJavaPsi()) : null;
  }

  @Nullable
  public static PsiClass getTargetClass(final PsiElement element) {
    if (element == null) {
      return null;
    }
    final PsiMember member = getTargetMember(element, true);
    return member instanceof PsiClass ? (PsiClass)member : (member != null ? member.getContainingClass() : null);
  }

  @Nullable
  public static PsiClass getTargetClass(final UElement uElement) {
    if (uElement == null) return null;

    final UClass containingUClass = UastUtils.getContainingUClass(uElement);
    return containingUClass == null ? null : containingUClass.getJavaPsi();
  }

  @SuppressWarnings("SimplifiableIfStatement")
  public static boolean isTableAccepted(final DasObject dbTable, TableInfo tableInfo) {
    if (tableInfo == null) return true;
    for (TableInfo variant : tableInfo.suitableVariants()) {
      if (variant.name != null && !variant.name.equalsIgnoreCase(dbTable.getName())) continue;
      if (!StringUtil.isEmpty(variant.schema) && !variant.schema.equalsIgnoreCase(getSchema(dbTable))) continue;
      if (!StringUtil.isEmpty(variant.catalog) && !variant.catalog.equalsIgnoreCase(DasUtil.getCatalog(dbTable))) continue;
      return true;
    }
    return false;
  }

  private static PsiElementInfo<PsiElement> getElementInfo(UElement uElement, PsiElement psiElement) {
    // Evaluates the literal and finds the quote offsets. A fully known UAST string concatenation
    // is preferred; otherwise the member value is computed from PSI.
    String originalValue = null;

    if (uElement instanceof UExpression) {
      final UStringConcatenationsFacade concatenation =
        UStringConcatenationsFacade.createFromTopConcatenation((UExpression)uElement);

      if (concatenation != null) {
        originalValue = concatenation.asPartiallyKnownString().getValueIfKnown();
      }
    }

    if (StringUtil.isEmpty(originalValue)) {
      originalValue = String.valueOf(computeMemberValue(psiElement));
    }

    // The reference comparison detects whether unquote returned the same instance; in that case
    // both offsets stay 0. Otherwise the start offset is the quote length. The end offset mirrors
    // it, or is 0 when the closing quote is missing. For example, 'ORDERS' gives 1 and 1, while
    // 'ORDERS gives 1 and 0, which shouldNotResolve treats as unbalanced.
    final String stringValue = QuotedValueConverter.unquote(originalValue);
    int startOffset = originalValue == stringValue ? 0 : calculateQuoteLength(originalValue);
    int endOffset = originalValue == stringValue || QuotedValueConverter.quotationIsNotClosed(originalValue) ? 0 : startOffset;
    return new PsiElementInfo<>(psiElement, startOffset, endOffset, stringValue);
  }

  /**
   * Wraps each variant so that accepting it also inserts the given quote after the text. An empty
   * quote leaves the variants unchanged.
   */
  public static Collection<LookupElement> setTailType(Collection<LookupElement> variantsCollection, String quoteSign) {
    if (isEmpty(quoteSign)) return variantsCollection;
    final MyTailType tailType = new MyTailType(quoteSign);
    return ContainerUtil.map(variantsCollection, element -> TailTypeDecorator.withTail(element, tailType));
  }

  /**
   * Describes a table to match columns against. A null name means any name, and an empty or null
   * schema or catalog means any schema or catalog, as interpreted by isTableAccepted.
   */
  public static class TableInfo {
    String name;
    String schema;
    String catalog;

    public TableInfo(String name, String schema, String catalog) {
      this.name = name;
      this.schema = schema;
      this.catalog = catalog;
    }

    /**
     * A plain TableInfo is its own single variant.
     */
    Collection<TableInfo> suitableVariants() {
      return new SmartList<>(this);
    }
  }

  /**
   * Several candidate tables, such as the tables of all entities embedding one embeddable.
   * isTableAccepted consults only suitableVariants, so the empty fields passed to the super
   * constructor never take part in matching.
   */
  public static class MultipleTableInfo extends TableInfo {
    private final Collection<TableInfo> myTables;

    public MultipleTableInfo(Collection<TableInfo> tables) {
      super("", "", "");
      myTables = tables;
    }

    @Override
    Collection<TableInfo> suitableVariants() {
      return myTables;
    }
  }

  /**
   * This field is declared after the provider constants but is read only when getTableVariants
   * runs, after class initialization has finished.
   */
  private static final Function<DasObject, String> DB_ELEMENT_NAME_MAPPER = TO_NAME;

  /**
   * Base for references whose targets come from data sources. When such a reference is unresolved,
   * it offers LocalQuickFix actions to connect the code to a data source.
   */
  public static abstract class DataSourceRelatedReference<T extends PsiElement>
    extends PsiPolyVariantReferenceBase<T> implements EmptyResolveMessageProvider, LocalQuickFixProvider {

    protected DataSourceRelatedReference(final T element) {
      super(element);
    }

    @Override
    public LocalQuickFix[] getQuickFixes() {
      // Without a module there is no facet or unit to attach a data source to.
      final Module module = findModuleForPsiElement(getElement());

      if (module == null) return LocalQuickFix.EMPTY_ARRAY;

      List<PersistenceFacet> facets = PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module);

      // With no persistence facet in the module or its dependencies, adding a facet is offered,
      // listing the dependent modules. Otherwise data-source assignment for the module's
      // persistence units is offered.
      if (facets.isEmpty()) {
        return createAddFacetQuickFix(getAllDependentModules(module));
      }

      return createUnitDataSourceQuickFixes(new EntityMappingsImpl(module));
    }

  }

  /**
   * Reference whose range excludes the literal's quotes and which resolves only when those quotes
   * are balanced. Offsets come either directly from the caller or from getElementInfo.
   */
  public static abstract class QuotedPsiReferenceBase<T extends PsiElement> extends DataSourceRelatedReference<T> implements HighlightedReference {
    private final int myStartOffset;
    private final int myEndOffset;

    public QuotedPsiReferenceBase(final T element, final int startOffset, final int endOffset) {
      super(element);
      myStartOffset = startOffset;
      myEndOffset = endOffset;
    }

    protected QuotedPsiReferenceBase(final PsiElementInfo<? extends T> elementMeta) {
      super(elementMeta.myElement);
      myStartOffset = elementMeta.myStartOffset;
      myEndOffset = elementMeta.myEndOffset;
    }

    @Override
    protected TextRange calculateDefaultRangeInElement() {
      final TextRange textRange = super.calculateDefaultRangeInElement();
      // Zero offsets keep the default range. Otherwise the start moves right by the opening quote
      // length and the end moves left by the closing one.
      return myStartOffset == 0 && myEndOffset == 0 ? textRange
                                                    : new TextRange(textRange.getStartOffset() + myStartOffset,
                                                                    textRange.getEndOffset() - myEndOffset);
    }

    protected boolean shouldNotResolve() {
      // Offsets differ only when an opening quote has no closing quote. The value is then
      // incomplete, so resolution is skipped and the quotation message is shown.
      return myStartOffset != myEndOffset;
    }

    @Override
    @NotNull
    @InspectionMessage
    public String getUnresolvedMessagePattern() {
      // The default message reports an invalid quotation; subclasses return their own message once
      // the quotes are balanced.
      return XmlDomBundle.message("dom.inspections.invalid.value.quotation");
    }

    public abstract Collection<LookupElement> getVariantsCollection();

    public Object @NotNull [] getVariants() {
      // Variants get a closing-quote tail when the literal is quoted, so completion finishes the
      // literal.
      return setTailType(getVariantsCollection()).toArray();
    }

    private Collection<LookupElement> setTailType(Collection<LookupElement> variantsCollection) {
      // With no opening quote there is nothing to close.
      if (myStartOffset == 0) return variantsCollection;
      int start = super.calculateDefaultRangeInElement().getStartOffset();
      // The quote is read from the element's own text at the start of the default range, so
      // accepting a variant appends the same quote character or characters that opened the
      // literal.
      String quote = getElement().getText().substring(start, start + myStartOffset);
      return ORMReferencesUtil.setTailType(variantsCollection, quote);
    }
  }

  /**
   * Carries the result of getElementInfo: the element, the quote offsets on each side, and the
   * unquoted string used for resolution.
   */
  private static final class PsiElementInfo<T extends PsiElement> {
    private final T myElement;
    private final int myStartOffset;
    private final int myEndOffset;
    private final String myEvaluatedString;

    private PsiElementInfo(final T element, final int startOffset, final int endOffset, final String evaluatedString) {
      myElement = element;
      myStartOffset = startOffset;
      myEndOffset = endOffset;
      myEvaluatedString = evaluatedString;
    }
  }

  /**
   * Tail that types a fixed string after the accepted completion and places the caret after it.
   */
  private static class MyTailType extends TailType {
    private final String myText;

    MyTailType(final String text) {
      myText = text;
    }

    @Override
    public int processTail(final Editor editor, final int tailOffset) {
      // An empty string leaves the document and the caret offset unchanged.
      if (isEmpty(myText)) {
        return tailOffset;
      }
      editor.getDocument().insertString(tailOffset, myText);
      return moveCaret(editor, tailOffset, myText.length());
    }
  }
}
