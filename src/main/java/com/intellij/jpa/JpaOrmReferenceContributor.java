/*
 * Registers reference providers that turn string literals inside JPA annotations, and expressions
 * matched by the entity-graph patterns, into PSI references so they can be resolved. Each
 * registration pairs a UAST pattern with a lambda. The pattern picks an injection-host expression
 * by the annotation it sits in and the attribute it fills. The lambda hands the matched PSI
 * injection host to a helper in JpaEntityGraphUtils, JpaRelationshipMemberReferencesUtil or
 * ORMReferencesUtil. Nothing is stored between calls. All setup happens in the single
 * registerReferenceProviders pass, and every provider uses the default priority.
 */
package com.intellij.jpa;

import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.UastReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

import static com.intellij.patterns.StandardPatterns.or;
import static com.intellij.patterns.StandardPatterns.string;
import static com.intellij.patterns.uast.UastPatterns.injectionHostUExpression;

/**
 * Package-private, final and without fields. Its only behavior is the registration method below,
 * and every provider it creates is a lambda that reads nothing from this instance.
 */
final class JpaOrmReferenceContributor extends PsiReferenceContributor {

  /**
   * Registers seventeen providers in four groups: entity-graph strings, relationship mappedBy,
   * table-level catalog, schema and table names, and column names. A pattern built with or(...)
   * matches when any alternative matches, so one provider serves several annotations.
   * string().oneOf(X.all()) accepts every name the constant's all() returns. No annotation
   * constant and attribute pair appears in two of the patterns built here, so a given literal is
   * picked up by at most one of these registrations.
   */
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // Both the pattern and the reference factory live in JpaEntityGraphUtils. Changing which
    // strings count as attribute nodes, or what they resolve to, means editing that class rather
    // than this call. The UElement argument is ignored; only the injection host reaches the
    // factory.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar, JpaEntityGraphUtils.ATTRIBUTE_NODE_PATTERN,
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> JpaEntityGraphUtils
                                                           .createAttributeNodeReference(psiInjectionHost)), PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // Same shape as the attribute-node registration, but for subgraph strings. The subgraph
    // pattern selects the literal, and createSubgraphReference builds the references from the host
    // alone.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar, JpaEntityGraphUtils.SUBGRAPH_PATTERN,
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> JpaEntityGraphUtils
                                                           .createSubgraphReference(psiInjectionHost)), PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // Graph names passed to an entity-graph retrieval call are matched by the retrieval pattern
    // and handed to createEntityGraphReference.
    UastReferenceRegistrar
      .registerUastReferenceProvider(registrar, JpaEntityGraphUtils.ENTITY_GRAPH_RETRIEVAL_METHOD_PATTERN, UastReferenceRegistrar
                                       .uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> JpaEntityGraphUtils
                                         .createEntityGraphReference(psiInjectionHost)), PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // Shares the factory with the retrieval registration above. A graph name given to a copy call
    // therefore resolves exactly as one given to a retrieval call, and a change to
    // createEntityGraphReference affects both.
    UastReferenceRegistrar
      .registerUastReferenceProvider(registrar, JpaEntityGraphUtils.ENTITY_GRAPH_COPY_METHOD_PATTERN, UastReferenceRegistrar
                                       .uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> JpaEntityGraphUtils
                                         .createEntityGraphReference(psiInjectionHost)), PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // Covers the mappedBy attribute of OneToMany, OneToOne and ManyToMany, one or(...) alternative
    // per annotation. Take @OneToMany(mappedBy = "owner"): the literal "owner" is the injection
    // host and receives the related-field references. This is the only lambda in the method that
    // passes the UElement to its helper as well as the host. The helper can therefore use the UAST
    // view of the literal, not only its PSI.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         or(injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.ONE_TO_MANY_ANNO
                                                                                          .all()), "mappedBy"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.ONE_TO_ONE_ANNO.all()),
                                                                               "mappedBy"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.MANY_TO_MANY_ANNO
                                                                                          .all()), "mappedBy")),
                                                         UastReferenceRegistrar
                                                           .uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> JpaRelationshipMemberReferencesUtil
                                                             .createRelatedFieldReferences(uElement, psiInjectionHost)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);


    // Matches the catalog attribute of Table, JoinTable, CollectionTable, SecondaryTable and
    // TableGenerator. getStringBasedReferences receives the host, a provider of catalog names, a
    // mapper for lookup items and an unresolved-reference message. JpaMessages.message runs inside
    // the lambda, so the text is looked up each time references are built for a matched literal,
    // not once at registration.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         or(injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.TABLE_ANNO.all()),
                                                                               "catalog"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.JOIN_TABLE_ANNO.all()),
                                                                               "catalog"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.COLLECTION_TABLE_ANNO
                                                                                          .all()), "catalog"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.SECONDARY_TABLE_ANNO
                                                                                          .all()), "catalog"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.TABLE_GENERATOR_ANNO
                                                                                          .all()), "catalog")),
                                                         UastReferenceRegistrar
                                                           .uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> ORMReferencesUtil
                                                             .getStringBasedReferences(psiInjectionHost,
                                                                                       ORMReferencesUtil.CATALOG_NAME_PROVIDER,
                                                                                       ORMReferencesUtil.CATALOG_LOOKUP_MAPPER,
                                                                                       JpaMessages
                                                                                         .message("cannot.resolve.catalog.0"))),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);


    // The five alternatives mirror the catalog registration above but for the schema attribute,
    // with the schema provider, mapper and message key. An annotation added to only one of the two
    // lists gets references for that attribute alone.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         or(injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.TABLE_ANNO.all()),
                                                                               "schema"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.JOIN_TABLE_ANNO.all()),
                                                                               "schema"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.COLLECTION_TABLE_ANNO
                                                                                          .all()), "schema"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.SECONDARY_TABLE_ANNO
                                                                                          .all()), "schema"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.TABLE_GENERATOR_ANNO
                                                                                          .all()), "schema")),
                                                         UastReferenceRegistrar
                                                           .uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> ORMReferencesUtil
                                                             .getStringBasedReferences(psiInjectionHost,
                                                                                       ORMReferencesUtil.SCHEMA_NAME_PROVIDER,
                                                                                       ORMReferencesUtil.SCHEMA_LOOKUP_MAPPER,
                                                                                       JpaMessages.message("cannot.resolve.schema.0"))),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);


    // Table names come from name on Table, JoinTable, CollectionTable and SecondaryTable. On
    // TableGenerator they come from table instead, because in JPA its own name attribute names the
    // generator, not a table. All five alternatives share GENERAL_TABLE_REFERENCES_PROVIDER.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         or(injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.TABLE_ANNO.all()),
                                                                               "name"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.JOIN_TABLE_ANNO.all()),
                                                                               "name"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.COLLECTION_TABLE_ANNO
                                                                                          .all()), "name"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.SECONDARY_TABLE_ANNO
                                                                                          .all()), "name"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.TABLE_GENERATOR_ANNO
                                                                                          .all()), "table")),
                                                         UastReferenceRegistrar
                                                           .uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> ORMReferencesUtil
                                                             .getTableReferences(psiInjectionHost,
                                                                                 ORMReferencesUtil.GENERAL_TABLE_REFERENCES_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);


    // Column.table is registered on its own rather than joined to the table-name or(...) above. It
    // needs COLUMN_ANNO_TABLE_PROVIDER instead of the general table provider.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         injectionHostUExpression()
                                                           .annotationParam(string()
                                                                              .oneOf(JpaAnnotationConstants.COLUMN_ANNO.all()),
                                                                            "table"),
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement,
                                                                                                                    psiInjectionHost) -> ORMReferencesUtil
                                                           .getTableReferences(psiInjectionHost,
                                                                               ORMReferencesUtil.COLUMN_ANNO_TABLE_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // UniqueConstraint.columnNames goes through getColumnReferences with a provider constant used
    // nowhere else here. Its column lookup can therefore change without touching the other column
    // registrations.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         injectionHostUExpression()
                                                           .annotationParam(string()
                                                                              .oneOf(JpaAnnotationConstants.UNIQUE_CONSTRAINT_ANNO
                                                                                       .all()), "columnNames"),
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement,
                                                                                                                    psiInjectionHost) -> ORMReferencesUtil
                                                           .getColumnReferences(psiInjectionHost,
                                                                                ORMReferencesUtil.COLUMN_FOR_CONSTRAINT_ANNO_REFERENCE_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);


    /* name */

    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         injectionHostUExpression()
                                                           .annotationParam(string()
                                                                              .oneOf(JpaAnnotationConstants.COLUMN_ANNO.all()),
                                                                            "name"),
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement,
                                                                                                                    psiInjectionHost) -> ORMReferencesUtil
                                                           .getColumnReferences(psiInjectionHost,
                                                                                ORMReferencesUtil.GENERAL_COLUMN_INFO_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // Column.name, registered just above, uses GENERAL_COLUMN_INFO_PROVIDER. JoinColumn.name
    // instead gets JOIN_COLUMN_INFO_PROVIDER, though both reach getColumnReferences.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         injectionHostUExpression()
                                                           .annotationParam(string()
                                                                              .oneOf(JpaAnnotationConstants.JOIN_COLUMN_ANNO.all()),
                                                                            "name"),
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement,
                                                                                                                    psiInjectionHost) -> ORMReferencesUtil
                                                           .getColumnReferences(psiInjectionHost,
                                                                                ORMReferencesUtil.JOIN_COLUMN_INFO_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // Same annotation as the previous registration, different attribute. referencedColumnName on
    // JoinColumn gets REFERENCED_COLUMN_INFO_PROVIDER, so the two attributes of one annotation are
    // looked up through separate providers.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         injectionHostUExpression()
                                                           .annotationParam(string()
                                                                              .oneOf(JpaAnnotationConstants.JOIN_COLUMN_ANNO.all()),
                                                                            "referencedColumnName"),
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement,
                                                                                                                    psiInjectionHost) -> ORMReferencesUtil
                                                           .getColumnReferences(psiInjectionHost,
                                                                                ORMReferencesUtil.REFERENCED_COLUMN_INFO_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);


    // Mirrors the JoinColumn name registration for PrimaryKeyJoinColumn, using the
    // PRIMARY_KEY_COLUMN_INFO_PROVIDER variant.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         injectionHostUExpression()
                                                           .annotationParam(string()
                                                                              .oneOf(JpaAnnotationConstants
                                                                                       .PRIMARY_KEY_JOIN_COLUMN_ANNO.all()), "name"),
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement,
                                                                                                                    psiInjectionHost) -> ORMReferencesUtil
                                                           .getColumnReferences(psiInjectionHost,
                                                                                ORMReferencesUtil.PRIMARY_KEY_COLUMN_INFO_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // Mirrors the JoinColumn referencedColumnName registration for PrimaryKeyJoinColumn, with
    // PRIMARY_KEY_REFERENCED_COLUMN_INFO_PROVIDER.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         injectionHostUExpression()
                                                           .annotationParam(string()
                                                                              .oneOf(JpaAnnotationConstants
                                                                                       .PRIMARY_KEY_JOIN_COLUMN_ANNO.all()),
                                                                            "referencedColumnName"),
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement,
                                                                                                                    psiInjectionHost) -> ORMReferencesUtil
                                                           .getColumnReferences(psiInjectionHost,
                                                                                ORMReferencesUtil.PRIMARY_KEY_REFERENCED_COLUMN_INFO_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);

    // DiscriminatorColumn.name still goes through getColumnReferences, with
    // DISCRIMINATOR_TABLE_INFO_PROVIDER as the provider. The table-generator registration after it
    // does the same for pkColumnName and valueColumnName, both joined by or(...) under
    // TABLE_GENERATOR_INFO_PROVIDER.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         injectionHostUExpression()
                                                           .annotationParam(string()
                                                                              .oneOf(JpaAnnotationConstants
                                                                                       .DISCRIMINATOR_COLUMN_ANNO.all()), "name"),
                                                         UastReferenceRegistrar.uastInjectionHostReferenceProvider((uElement,
                                                                                                                    psiInjectionHost) -> ORMReferencesUtil
                                                           .getColumnReferences(psiInjectionHost,
                                                                                ORMReferencesUtil.DISCRIMINATOR_TABLE_INFO_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);


    /* table generator */

    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         or(injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.TABLE_GENERATOR_ANNO
                                                                                          .all()), "pkColumnName"),
                                                            injectionHostUExpression()
                                                              .annotationParam(string()
                                                                                 .oneOf(JpaAnnotationConstants.TABLE_GENERATOR_ANNO
                                                                                          .all()), "valueColumnName")),
                                                         UastReferenceRegistrar
                                                           .uastInjectionHostReferenceProvider((uElement, psiInjectionHost) -> ORMReferencesUtil
                                                             .getColumnReferences(psiInjectionHost,
                                                                                  ORMReferencesUtil.TABLE_GENERATOR_INFO_PROVIDER)),
                                                         PsiReferenceRegistrar.DEFAULT_PRIORITY);
  }
}
