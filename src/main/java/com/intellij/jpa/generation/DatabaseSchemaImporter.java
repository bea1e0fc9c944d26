/*
 * Generates JPA entities, their attributes, relationships and composite-key classes from the
 * tables of a database data source picked in an import dialog. beforeGenerate shows the dialog,
 * and stops if the user cancels or a target package directory cannot be created; generate then
 * collects the affected PSI elements in a read action and runs a list of runnables as one
 * composite write command. buildEntityMappings only queues those runnables, and their order
 * matters: access mode first, then per-table entities, columns, equals/hashCode and id classes,
 * then relationships, then reference shortening and rearranging. The runnables pass state to each
 * other through Refs and a shared map from table MappingInfo to entity manipulator. The static
 * helpers derive default relationships and unique attribute names from foreign keys.
 */
package com.intellij.jpa.generation;

import com.intellij.credentialStore.Credentials;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DasUtil;
import com.intellij.ide.util.PackageUtil;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.generation.ui.DatabaseRelationshipData;
import com.intellij.jpa.generation.ui.DatabaseSchemaImportDialog;
import com.intellij.jpa.model.annotations.mapping.JamEntityMappings;
import com.intellij.jpa.model.common.MergedPersistenceMappings;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryUtil;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.manipulators.PersistenceMappingsManipulator;
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator;
import com.intellij.persistence.model.manipulators.PersistentObjectManipulator;
import com.intellij.persistence.model.manipulators.PersistentRelationshipAttributeManipulator;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiType;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.psi.codeStyle.arrangement.engine.ArrangementEngine;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileTargetContext;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReferenceHelper;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds per-run state (dialog, facet, package directories), so one instance serves one generation
 * and clone hands out a fresh, empty one.
 */
public final class DatabaseSchemaImporter implements JpaMappingGenerator {
  @NonNls public static final String ENTITY_PREFIX = "";
  @NonNls public static final String ENTITY_SUFFIX = "Entity";
  /**
   * Appended to an entity type to name its composite primary key class, for example Order becomes
   * OrderPK.
   */
  @NonNls public static final String PRIMARY_KEY_SUFFIX = "PK";
  public static final Logger LOG = Logger.getInstance(DatabaseSchemaImporter.class.getName());

  /**
   * Set by beforeGenerate and read by every private getter below, so no other instance method
   * works before beforeGenerate has run and the dialog was confirmed.
   */
  private DatabaseSchemaImportDialog myDialog;
  private PersistenceFacet myFacet;

  /**
   * Maps a package name to its directory. Filled by ensurePackagesAreCreated before generation and
   * read by each entity runnable to decide where the class is created.
   */
  private final Map<String, PsiDirectory> myDirectories = new HashMap<>();

  @Override
  public String getTitle() {
    return JpaMessages.message("action.name.generate.persistence.unit.by.database.schema");
  }

  @Override
  public JpaMappingGenerator clone() {
    return new DatabaseSchemaImporter();
  }

  @Override
  public boolean beforeGenerate(final DataContext dataContext) {
    myFacet = PersistenceDataKeys.PERSISTENCE_FACET.getData(dataContext);
    final PersistencePackage unit = PersistenceDataKeys.PERSISTENCE_UNIT_CONTEXT.getData(dataContext);
    myDialog = new DatabaseSchemaImportDialog(myFacet, unit != null ? unit.getName().getValue() : null);

    myDialog.show();
    if (myDialog.getExitCode() != DialogWrapper.OK_EXIT_CODE) {
      return false;
    }

    // The JPA API library is ensured only when the chosen mappings include an annotation-based
    // implementation, since only those produce annotated Java code.
    if (ModelMergerUtil.getImplementation(getPersistenceMappings(), JamEntityMappings.class) != null) {
      ORMToAnnotationsConverter.ensureJpaApiLibraryExists(myFacet.getModule());
    }

    return ensurePackagesAreCreated();
  }

  @Override
  public boolean isAvailableOnDataContext(final DataContext dataContext) {
    final PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(dataContext);
    final PersistenceFacet facetContext = PersistenceDataKeys.PERSISTENCE_FACET_CONTEXT.getData(dataContext);
    final PersistencePackage unit = PersistenceDataKeys.PERSISTENCE_UNIT_CONTEXT.getData(dataContext);
    return facet != null && (facetContext != null || unit != null) && !(unit != null && JamCommonUtil.isInLibrary(unit));
  }

  private DbDataSource getDataSource() {
    return myDialog.getDatasource();
  }

  private MappingInfo getInfo(Object obj) {
    return myDialog.getInfo(obj);
  }

  private List<DatabaseRelationshipData.Role> getRelationships(final DasTable tableData) {
    return myDialog.getRelationships(tableData);
  }

  private PersistencePackage getPersistenceUnit() {
    return myDialog.getPersistenceUnit();
  }

  private PersistenceMappings getPersistenceMappings() {
    return myDialog.getPersistenceMapping();
  }

  private boolean isGenerateColumnProperties() {
    return myDialog.isGenerateColumnProperties();
  }

  private boolean isGenerateSeparateXmlPerEntity() {
    return myDialog.isGenerateSeparateXmlPerEntity();
  }

  @Override
  public VirtualFile[] generate() {
    final ArrayList<PsiElement> affectedElements = new ArrayList<>();
    // The PSI lookups in addAffectedElements need read access, hence the read action.
    ApplicationManager.getApplication().runReadAction(() -> addAffectedElements(affectedElements));

    // Starts empty and is handed to the command runner together with the runnables; every runnable
    // reads it at run time and skips progress text while it is still null.
    final Ref<ProgressIndicator> indicatorRef = Ref.create(null);
    final List<Runnable> runnableList = buildEntityMappings(indicatorRef);

    PersistenceHelper.getHelper()
                     .runCompositeWriteCommandAction(myFacet.getModule().getProject(),
                                                     JpaMessages.message("command.generate.persistence.mappings", getTitle()), affectedElements, indicatorRef,
                                                     runnableList.toArray(ArrayUtil.EMPTY_RUNNABLE_ARRAY));
    // todo calculate affected xml files 

    return VirtualFile.EMPTY_ARRAY;
  }

  /**
   * Creates or finds one directory per distinct package of the enabled tables and caches it,
   * returning false at the first package whose directory cannot be obtained. Example: type
   * Customer with dialog package org.example gives org.example.Customer, so package org.example is
   * looked up once however many tables share it.
   */
  public boolean ensurePackagesAreCreated() {
    for (DasTable table : DasUtil.getTables(getDataSource())) {
      final MappingInfo tableInfo = getInfo(table);
      if (!tableInfo.enabled) {
        continue;
      }

      final String className = getQualifiedName(tableInfo.type);
      final String packageName = StringUtil.getPackageName(className);
      if (!myDirectories.containsKey(packageName)) {
        try {
          final PsiDirectory directory = PackageUtil.findOrCreateDirectoryForPackage(myFacet.getModule(), packageName, null, false);
          if (directory != null) {
            myDirectories.put(packageName, directory);
          }
          else {
            return false;
          }
        }
        catch (IncorrectOperationException e) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Collects the unit's PSI element, each mapping implementation's PSI element, any existing
   * entity class and, for tables with a composite key, any existing OrderPK-style id class, all to
   * be passed to the composite write command.
   */
  public void addAffectedElements(final Collection<PsiElement> result) {
    ContainerUtil.addIfNotNull(result, getPersistenceUnit().getIdentifyingPsiElement());
    for (PersistenceMappings mappings : ModelMergerUtil.getFilteredImplementations(getPersistenceMappings())) {
      ContainerUtil.addIfNotNull(result, mappings.getIdentifyingPsiElement());
    }

    final PsiManager psiManager = PsiManager.getInstance(myFacet.getModule().getProject());
    final GlobalSearchScope scope = GlobalSearchScope.moduleScope(myFacet.getModule());
    for (DasTable tableData : DasUtil.getTables(getDataSource())) {
      final MappingInfo tableInfo = getInfo(tableData);
      if (!tableInfo.enabled) {
        continue;
      }

      final String className = getQualifiedName(tableInfo.type);
      ContainerUtil.addIfNotNull(result, JavaPsiFacade.getInstance(psiManager.getProject()).findClass(className, scope));
      // Composite means more than one enabled primary key column, the same rule
      // buildEntityMappings uses to decide on an id class.
      final boolean compositeId = calculateNumberOfIdAttributes(tableData) > 1;
      if (compositeId) {
        final String pkClassName = getQualifiedName(getDefaultPrimaryKeyType(tableInfo.type));
        ContainerUtil.addIfNotNull(result, JavaPsiFacade.getInstance(psiManager.getProject()).findClass(pkClassName, scope));
      }
    }
  }

  /**
   * Connection config and credentials are read now, when the list is built, not when the final
   * runnable runs; that runnable is appended after every entity and relationship runnable.
   */
  public List<Runnable> buildEntityMappings(final Ref<ProgressIndicator> indicatorRef) {
    final ArrayList<Runnable> result = new ArrayList<>();
    final PersistencePackage unit = getPersistenceUnit();
    final PersistenceMappings mappings = getPersistenceMappings();
    final RawConnectionConfig connectionInfo = getDataSource().getConnectionConfig();
    final Credentials credentials = DatabaseCredentials.getInstance().getCredentials(getDataSource());

    buildEntityMappings(unit, mappings, indicatorRef, result);

    // Runs last: makes the unit include every mapping implementation, copies the connection
    // properties, and if the JDBC driver class cannot be resolved from the module but a project
    // library contains it, adds that library as a module dependency.
    result.add(() -> {
      final PersistenceUnitManipulator unitManipulator = PersistenceHelper.getHelper().getManipulatorsRegistry()
                                                                          .getManipulator(unit, PersistenceUnitManipulator.class);

      if (unitManipulator != null) {
        for (PersistenceMappings persistenceMappings : ModelMergerUtil.getFilteredImplementations(mappings)) {
          unitManipulator.ensureMappingIncluded(persistenceMappings);
        }

        if (connectionInfo != null) {
          unitManipulator.setConnectionProperties(getDataSource().getProject(), connectionInfo, credentials);

          final String driverClass = connectionInfo.getDriverClass();
          if (StringUtil.isNotEmpty(driverClass)) {
            final PsiClass existingClass = JavaPsiFacade.getInstance(myFacet.getModule().getProject()).findClass(
              driverClass, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myFacet.getModule()));
            if (existingClass == null) {
              //the driver class has not been found but we have the mapping. Let's try to add the library to the module deps
              final Library library = LibraryUtil.findLibraryByClass(driverClass, myFacet.getModule().getProject());
              if (library != null) {
                ModuleRootModificationUtil.addDependency(myFacet.getModule(), library);
              }
            }
          }
        }
      }

      // The data source id is set only when the unit has none, so an existing binding is kept.
      if (unit != null && myFacet.getDataSourceId(unit) == null) {
        myFacet.setDataSourceId(unit, getDataSource().getUniqueId());
      }
    });
    return result;
  }

  /**
   * Queues runnables into result instead of running them. Later runnables read what earlier ones
   * stored in the Refs, in entityMap and in idAttributes, so appending in a different order would
   * leave them working on empty state.
   */
  public void buildEntityMappings(final PersistencePackage unit,
                                  final PersistenceMappings mappings,
                                  final Ref<ProgressIndicator> indicatorRef,
                                  final ArrayList<Runnable> result) {
    final ArrangementEngine rearranger = ArrangementEngine.getInstance();
    final boolean generateColumnProperties = isGenerateColumnProperties();
    final boolean singleXmlPerEntity = isGenerateSeparateXmlPerEntity();
    // With one XML file per entity, the first entry of the facet's supported DOM format map fixes
    // the file format for every entity; otherwise it is null and getCurrentMappings never reads
    // it.
    final Map.Entry<ConfigFileMetaData, Class<? extends PersistenceMappings>> choosenXmlFormat =
      singleXmlPerEntity ? myFacet.getSupportedDomMappingFormats().entrySet().iterator().next() : null;
    final PsiElementFactory elementFactory = JavaPsiFacade.getInstance(unit.getPsiManager().getProject()).getElementFactory();
    // Keyed by MappingInfo, which has no equals or hashCode of its own, so lookups match by
    // identity and only work with the same objects the dialog returned for each table.
    final Map<MappingInfo, PersistentObjectManipulator<PersistentEntity>> entityMap = new HashMap<>();
    // Filled by the first queued runnable and read by every attribute and relationship runnable.
    final Ref<PropertyMemberType> accessModeRef = Ref.create(null);

    result.add(() -> {
      final PropertyMemberType mappingAccess = mappings == null ? null : mappings.getModelHelper().getDeclaredAccess();
      final PropertyMemberType unitAccess = myFacet.getPersistenceUnitDefaults(unit).getAccess();
      // Priority order: the mappings' declared access, then the unit default access, then GETTER;
      // with no mappings and no unit default this yields GETTER.
      accessModeRef.set(mappingAccess != null ? mappingAccess : unitAccess != null ? unitAccess : PropertyMemberType.GETTER);
    });

    for (DasTable tableData : DasUtil.getTables(getDataSource())) {
      final MappingInfo tableInfo = getInfo(tableData);
      if (!tableInfo.enabled) {
        continue;
      }

      // Decided while queueing, from the dialog's enabled flags, and captured by the column and id
      // class runnables of this table.
      final boolean compositeId = calculateNumberOfIdAttributes(tableData) > 1;
      // Stays null when no mappings or entity manipulator is available; the column,
      // equals/hashCode and id class runnables of this table then return early.
      final Ref<PersistentObjectManipulator<PersistentEntity>> entityManipulatorRef = Ref.create(null);
      // Filled by the column runnables with the primary key attributes and passed to
      // ensureIdClassExists afterwards.
      final List<PersistentAttribute> idAttributes = new ArrayList<>();

      result.add(() -> {
        try {
          final ProgressIndicator indicator = indicatorRef.get();
          if (indicator != null) {
            indicator.setText(JpaMessages.message("message.generating.1", getQualifiedName(tableInfo.type)));
          }

          final String fqName = getQualifiedName(tableInfo.type);
          // Directory cached by ensurePackagesAreCreated for this entity's package.
          final PsiDirectory psiDirectory = myDirectories.get(StringUtil.getPackageName(fqName));

          // In per-entity XML mode this can be a newly created file merged with the unit mappings;
          // otherwise it is the unit mappings themselves.
          final PersistenceMappings currentMappings =
            getCurrentMappings(mappings, singleXmlPerEntity, choosenXmlFormat, psiDirectory, tableInfo.type, myFacet);

          final PersistenceMappingsManipulator<PersistenceMappings> mappingsManipulator =
            PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(currentMappings, PersistenceMappingsManipulator.class);

          // Returning here leaves this table without an entry in entityMap, so its relationship
          // and final runnables skip it too.
          if (mappingsManipulator == null) {
            return;
          }

          final PersistentEntity entity =
            mappingsManipulator.addEntity(myFacet.getModule(), psiDirectory, unit, PsiNameHelper.getShortClassName(fqName), tableInfo.name);

          final PersistentObjectManipulator<PersistentEntity> entityManipulator =
            PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(entity, PersistentObjectManipulator.class);

          if (entityManipulator == null) {
            return;
          }

          entityManipulator.setTable(tableData);

          // Registered before any relationship runnable runs, because the relationships are queued
          // after all entity runnables.
          entityMap.put(tableInfo, entityManipulator);

          entityManipulator.setGenerateColumnProperties(generateColumnProperties);

          entityManipulatorRef.set(entityManipulator);
        }
        catch (IncorrectOperationException e) {
          //shouldn't get here
          throw new RuntimeException(e);
        }
      });

      // Collects the backing fields of the created attributes so the equals/hashCode runnable can
      // use them once all columns are added.
      final ArrayList<PsiField> fields = new ArrayList<>();
      for (DasColumn fieldData : DasUtil.getColumns(tableData)) {
        final MappingInfo fieldInfo = getInfo(fieldData);
        if (!fieldInfo.enabled) {
          continue;
        }
        result.add(() -> {
          try {
            final ProgressIndicator indicator = indicatorRef.get();
            if (indicator != null) {
              indicator.setText(JpaMessages.message("message.generating.1", getQualifiedName(tableInfo.type)));
              indicator.setText2(JpaMessages.message("message.adding.1", fieldInfo.name));
            }

            if (entityManipulatorRef.isNull()) {
              return;
            }

            final PersistentObjectManipulator<PersistentEntity> entityManipulator = entityManipulatorRef.get();
            final PersistentEntity entity = entityManipulator.getManipulatorTarget();
            final PsiClass context = entity.getClazz().getValue();
            final PropertyMemberType accessMode = accessModeRef.get();

            final PersistentAttribute attribute;
            // Primary key columns become id attributes, flagged as part of a composite key when
            // more than one is enabled, and are also recorded for the id class.
            if (DasUtil.isPrimary(fieldData)) {
              final PsiType type = elementFactory.createTypeFromText(fieldInfo.type, context);
              attribute = entityManipulator.addIdAttribute(compositeId, fieldInfo.name, type, accessMode, Collections.singleton(fieldData));
              idAttributes.add(attribute);
            }
            else {
              final PsiType type = elementFactory.createTypeFromText(fieldInfo.type, context);
              attribute = entityManipulator.addAttribute(fieldInfo.name, type, accessMode, Collections.singleton(fieldData));
            }

            // The attribute's member may be a getter or a field; it is resolved to its backing
            // field, and members without one are left out of equals/hashCode.
            ContainerUtil.addIfNotNull(fields, PropertyUtilBase.findPropertyFieldByMember(attribute.getPsiMember()));
          }
          catch (IncorrectOperationException e) {
            //shouldn't get here
            throw new RuntimeException(e);
          }
        });
      }

      // Appended after all column runnables of this table, so fields is complete when it runs;
      // with no fields it does nothing.
      result.add(() -> {
        if (!fields.isEmpty()) {
          final ProgressIndicator indicator = indicatorRef.get();
          if (indicator != null) {
            indicator.setText(JpaMessages.message("message.generating.1", getQualifiedName(tableInfo.type)));
            @NonNls final String equalsHashCode = "equals() / hashCode()";
            indicator.setText2(JpaMessages.message("message.adding.1", equalsHashCode));
          }

          if (entityManipulatorRef.isNull()) {
            return;
          }

          final PersistentObjectManipulator<PersistentEntity> entityManipulator = entityManipulatorRef.get();
          final PersistentEntity entity = entityManipulator.getManipulatorTarget();
          final PsiClass psiClass = entity.getClazz().getValue();
          if (psiClass != null) {
            ORMToAnnotationsConverter.ensureEqualsAndHashCodeImplemented(psiClass, fields);
          }
        }
      });

      // The id class name is built from the entity type: Order with package org.example gives
      // org.example.OrderPK, which is set on the entity before the class is created from
      // idAttributes.
      if (compositeId) {
        result.add(() -> {
          final ProgressIndicator indicator = indicatorRef.get();
          if (indicator != null) {
            indicator.setText(JpaMessages.message("message.generating.1", getQualifiedName(tableInfo.type)));
            indicator.setText2(JpaMessages.message("message.generating.1", getDefaultPrimaryKeyType(tableInfo.type)));
          }

          if (entityManipulatorRef.isNull()) {
            return;
          }

          final PersistentObjectManipulator<PersistentEntity> entityManipulator = entityManipulatorRef.get();
          try {
            entityManipulator.setIdClass(getQualifiedName(getDefaultPrimaryKeyType(tableInfo.type)));
            final PsiClass aClass = entityManipulator.ensureIdClassExists(idAttributes);
            if (aClass == null) {
              return;
            }

            // The new id class is shortened and rearranged here, since the final pass only visits
            // the entity classes.
            shortenReferencesAndRearrange(aClass, rearranger, indicator);
          }
          catch (IncorrectOperationException e) {
            //shouldn't get here
            throw new RuntimeException(e);
          }
        });
      }
    }

    // Relationships are queued only after all entity runnables, so both ends are present in
    // entityMap when they run.
    for (DasTable tableData : DasUtil.getTables(getDataSource())) {
      final MappingInfo tableInfo = getInfo(tableData);
      if (!tableInfo.enabled) {
        continue;
      }

      for (DatabaseRelationshipData.Role relationData : getRelationships(tableData)) {
        final MappingInfo relationInfo = getInfo(relationData);
        // A role that is disabled or has an empty attribute name produces no attribute.
        if (!relationInfo.enabled || (relationInfo.name.length() == 0)) {
          continue;
        }

        final MappingInfo relationInfoOpposite = getInfo(relationData.getOppositeRole());
        final MappingInfo targetEntityInfo = getInfo(relationData.getOppositeRole().getTable());

        result.add(() -> {
          final ProgressIndicator indicator = indicatorRef.get();
          if (indicator != null) {
            indicator.setText(JpaMessages.message("message.generating.1", getQualifiedName(tableInfo.type)));
            indicator.setText2(JpaMessages.message("message.adding.1", relationInfo.name));
          }

          final PersistentObjectManipulator<PersistentEntity> entityManipulator = entityMap.get(tableInfo);
          if (entityManipulator == null) {
            return;
          }

          final PersistentEntity targetEntity = entityMap.get(targetEntityInfo).getManipulatorTarget();
          // The type comes from two flags: whether this role has a container type and whether the
          // opposite role has one.
          final RelationshipType relationshipType =
            RelationshipType.getRelationshipType(relationData.getContainerType() != null, relationData.getOppositeRole().getContainerType() != null);

          // Identity comparison tells which end of the relationship this role is.
          final boolean isRelationshipSource = relationData == relationData.getRelationship().getSource();
          // The source side owns the relationship unless it is ONE_TO_MANY; the target side owns
          // it only when it is MANY_TO_ONE. The negated flag is passed to
          // addRelationshipAttribute, setMapKeyColumn, setJoinTable and setJoinColumns.
          final boolean isRelationshipOwner =
            isRelationshipSource && relationshipType != RelationshipType.ONE_TO_MANY || !isRelationshipSource && relationshipType == RelationshipType.MANY_TO_ONE;
          final PropertyMemberType accessMode = accessModeRef.get();
          assert targetEntity != null : "target entity null";

          try {
            final PersistentRelationshipAttribute attribute = entityManipulator.addRelationshipAttribute(targetEntity, relationshipType,
                                                                                                    relationData.getContainerType(), relationInfo.name,
                                                                                                    relationInfoOpposite.name, !isRelationshipOwner,
                                                                                                    true, null, Collections.emptyList(), accessMode);

            final PersistentRelationshipAttributeManipulator attributeManipulator =
              PersistenceHelper.getHelper().getManipulatorsRegistry()
                               .getManipulator(attribute, PersistentRelationshipAttributeManipulator.class);

            if (attributeManipulator == null) {
              return;
            }

            final DasColumn mapKey = relationData.getMapKey();
            if (mapKey != null) {
              attributeManipulator.setMapKeyColumn(getInfo(mapKey).name, mapKey, !isRelationshipOwner);
            }

            // With a join table, each join maps its join-table column to the entity column on both
            // sides; the source role uses source columns first and the target role swaps the two
            // maps.
            final DasTable dsJoinTable = relationData.getRelationship().getJoinTable();
            if (dsJoinTable != null) {
              // LinkedHashMap keeps the join order, so multi-column keys keep their column order.
              final Map<DasColumn, DasColumn> sourceColumns = new LinkedHashMap<>();
              final Map<DasColumn, DasColumn> targetColumns = new LinkedHashMap<>();
              for (DatabaseRelationshipData.Join join : relationData.getRelationship().getJoins()) {
                if (join.getSource() != null) {
                  sourceColumns.put(join.getSourceJoin(), join.getSource());
                }
                if (join.getTarget() != null) {
                  targetColumns.put(join.getTargetJoin(), join.getTarget());
                }
              }
              attributeManipulator.setJoinTable(!isRelationshipOwner, dsJoinTable,
                                                isRelationshipSource ? sourceColumns : targetColumns,
                                                isRelationshipSource ? targetColumns : sourceColumns
              );
            }
            else {
              // Without a join table, the map goes from this side's column to the other side's
              // column: source to target for the source role, target to source otherwise, skipping
              // joins that lack this side's column.
              final Map<DasColumn, DasColumn> sourceColumns = new LinkedHashMap<>();
              for (DatabaseRelationshipData.Join join : relationData.getRelationship().getJoins()) {
                if (isRelationshipSource && join.getSource() != null) {
                  sourceColumns.put(join.getSource(), join.getTarget());
                }
                else if(!isRelationshipSource && join.getTarget() != null) {
                  sourceColumns.put(join.getTarget(), join.getSource());
                }
              }
              attributeManipulator.setJoinColumns(!isRelationshipOwner, sourceColumns);
            }
          }
          catch (IncorrectOperationException e) {
            //shouldn't get here
            throw new RuntimeException(e);
          }
        });

      }
    }

    // Queued last among the entity passes so shortening and arrangement see every member added by
    // the column, relationship and id class runnables.
    for (DasTable tableData : DasUtil.getTables(getDataSource())) {
      final MappingInfo tableInfo = getInfo(tableData);
      if (!tableInfo.enabled) {
        continue;
      }
      result.add(() -> {
        final PersistentObjectManipulator<PersistentEntity> manipulator = entityMap.get(tableInfo);
        if (manipulator == null) {
          return;
        }

        final PsiClass aClass = manipulator.getManipulatorTarget().getClazz().getValue();
        if (aClass == null) {
          return;
        }

        shortenReferencesAndRearrange(aClass, rearranger, indicatorRef.get());
      });
    }
  }

  /**
   * Shortens fully qualified references in the class, flushes pending PSI changes into the
   * document, then rearranges the whole file; arranging works on the document text, so the flush
   * must come first.
   */
  private static void shortenReferencesAndRearrange(@NotNull final PsiClass aClass,
                                                    @NotNull final ArrangementEngine rearranger,
                                                    @Nullable final ProgressIndicator indicator) {
    final PsiFile file = aClass.getContainingFile();
    final Project project = file.getProject();
    final String name = aClass.getName();
    JavaCodeStyleManager.getInstance(project).shortenClassReferences(aClass);

    final PsiDocumentManager docManager = PsiDocumentManager.getInstance(project);
    // Throws if the file has no document.
    final Document document = Objects.requireNonNull(docManager.getDocument(file));
    docManager.doPostponedOperationsAndUnblockDocument(document);

    if (indicator != null) {
      indicator.setText2(JpaMessages.message("message.rearranging.1", name));
    }
    rearranger.arrange(file, Collections.singleton(file.getTextRange()));
  }

  /**
   * Returns the mappings an entity is written to. In per-entity mode it creates a mapping file
   * named after shortName with the format's extension; for a format file name like orm.xml the
   * text after the first dot gives Customer.xml for Customer. The result is the unit mappings if
   * the file yields no root, the file mappings if there are no unit mappings, otherwise a merge of
   * both. choosenXmlFormat must be non-null whenever singleXmlPerEntity is true.
   */
  @Nullable
  static PersistenceMappings getCurrentMappings(final PersistenceMappings mappings,
                                                final boolean singleXmlPerEntity,
                                                final Map.Entry<ConfigFileMetaData, Class<? extends PersistenceMappings>> choosenXmlFormat,
                                                final PsiDirectory psiDirectory,
                                                final String shortName,
                                                final PersistenceFacet facet) {
    final PersistenceMappings currentMappings;
    if (singleXmlPerEntity) {
      final ConfigFileMetaData metaData = choosenXmlFormat.getKey();
      final String mappingName = shortName + "." + metaData.getFileName().substring(metaData.getFileName().indexOf(".") + 1);
      final String url = findSuitableConfigDirectory(psiDirectory).getUrl() + "/" + mappingName;
      final VirtualFile file = ConfigFileFactory.getInstance()
                                                .createFile(psiDirectory.getProject(), url, metaData.getDefaultVersion(), true);
      final PsiFile createdPsiFile = file == null ? null : psiDirectory.getManager().findFile(file);

      final PersistenceMappings fileMappings = JamCommonUtil.getRootElement(createdPsiFile, choosenXmlFormat.getValue());
      currentMappings =
        fileMappings == null ? mappings : mappings == null ? fileMappings : new MergedPersistenceMappings(facet,
                                                                                                          Arrays.asList(mappings, fileMappings));
    }
    else {
      currentMappings = mappings;
    }
    return currentMappings;
  }

  /**
   * Prefers the first file target context of the package directory when it lies outside test
   * sources; otherwise falls back to the package directory itself.
   */
  private static VirtualFile findSuitableConfigDirectory(final PsiDirectory psiDirectory) {
    final PsiFileReferenceHelper helper = PsiFileReferenceHelper.getInstance();
    final FileTargetContext item = ContainerUtil.getFirstItem(helper.getTargetContexts(psiDirectory.getProject(),
                                                                                       psiDirectory.getVirtualFile(), true));
    if (item != null && !TestSourcesFilter.isTestSources(item.getFileSystemItem().getVirtualFile(), psiDirectory.getProject())) {
      return item.getFileSystemItem().getVirtualFile();
    }
    return psiDirectory.getVirtualFile();
  }

  /**
   * Counts only primary key columns that are enabled in the dialog, so disabling one of two key
   * columns turns a composite key into a single id.
   */
  private int calculateNumberOfIdAttributes(final DasTable tableData) {
    int idAttributeNumber = 0;
    for (DasColumn fieldData: DasUtil.getColumns(tableData)) {
      final MappingInfo fieldInfo = getInfo(fieldData);
      if (!fieldInfo.enabled || !DasUtil.isPrimary(fieldData)) continue;
      idAttributeNumber++;
    }
    return idAttributeNumber;
  }

  /**
   * Prefixes the dialog's package only when the type has no dot and the package is non-empty:
   * Customer with org.example gives org.example.Customer, while a.B stays unchanged.
   */
  private String getQualifiedName(String type) {
    final String packageName = myDialog.getPackageName();
    if (type.indexOf('.') == -1 && packageName.length() > 0) {
      type = packageName + "." + type;
    }
    return type;
  }

  public static String getDefaultPrimaryKeyType(final String entityName) {
     return entityName + PRIMARY_KEY_SUFFIX;
   }

   @NonNls
   public static String getPrettyName(String name, final boolean capitalize, PsiNameHelper psiNameHelper) {
     name = ORMToAnnotationsConverter.fixPropertyName(name == null ? "unnamed" : name, psiNameHelper);
     final StringBuilder sb = new StringBuilder(name.length());
     for (String partAsIs : NameUtil.nameToWords(name)) {
       if (partAsIs.contains("_")) continue;
       final String part = StringUtil.toLowerCase(partAsIs);
       sb.append((sb.length() == 0 && !capitalize) ? part : StringUtil.capitalize(part));
     }
     final String prettyName = sb.toString();
     return prettyName.length() > 0 ? prettyName : capitalize ? "Value" : "value";
   }

   public static String getPrettyFieldName(DasColumn fieldData, PsiNameHelper psiNameHelper) {
     return getPrettyName(fieldData.getName(), false, psiNameHelper);
   }

   /**
    * First builds, per table, the set of names already taken by its pretty column names and by
    * existing role attributes in relationsMap; then creates one relationship per foreign key,
    * naming each new role against those sets, and finally adds both roles of every result to
    * relationsMap, which is modified in place.
    */
   public static List<DatabaseRelationshipData> calculateDefaultRelationships(final Iterable<? extends DasTable> tables,
                                                                              final Map<DasTable, List<DatabaseRelationshipData.Role>> relationsMap,
                                                                              PsiNameHelper psiNameHelper) {
     // calculating unique names
     final Map<DasTable, Set<String>> globalNamesMap = new HashMap<>();
     for (DasTable table : tables) {
         final HashSet<String> uniqueNames = new HashSet<>();
         for (DasColumn tableFieldData: DasUtil.getColumns(table)) {
           uniqueNames.add(getPrettyFieldName(tableFieldData, psiNameHelper));
         }

         final List<DatabaseRelationshipData.Role> roles = relationsMap.get(table);
         if (roles != null) {
           for (DatabaseRelationshipData.Role role : roles) {
             uniqueNames.add(role.getAttribute());
           }
         }
         globalNamesMap.put(table, uniqueNames);
     }

     final ArrayList<DatabaseRelationshipData> result = new ArrayList<>();
     // knowing unique names
      for (DasTable sourceTable : tables) {
        int count = 0;
        for (DasForeignKey key : DasUtil.getForeignKeys(sourceTable)) {
           final @NonNls String relationName;
           if (StringUtil.isNotEmpty(key.getName())) {
             relationName = key.getName();
           }
           else {
             // Unnamed foreign keys get ref1, ref2 and so on, numbered per source table and only
             // among unnamed keys.
             relationName ="ref" + (++count);

           }
           // Foreign keys whose referenced table or columns cannot be resolved give null and are
           // left out.
           ContainerUtil.addIfNotNull(result, calculateRelationship(psiNameHelper, globalNamesMap, sourceTable, relationName, key));
         }
       }
     for (DatabaseRelationshipData relation : result) {
        addToMap(relationsMap, relation.getSource().getTable(), relation.getSource());
        addToMap(relationsMap, relation.getTarget().getTable(), relation.getTarget());
     }
     return result;
   }

   /**
    * Returns null with a warning when the referenced table or any column pair cannot be resolved.
    */
   @Nullable
   public static DatabaseRelationshipData calculateRelationship(final PsiNameHelper psiNameHelper,
                                                                final Map<DasTable, Set<String>> globalNamesMap,
                                                                final DasTable sourceTable,
                                                                final String relationName,
                                                                final DasForeignKey foreignKey) {

         // calculating relationship type and ownership
         final DasTable targetTable = foreignKey.getRefTable();
         if (targetTable == null) {
           LOG.warn("relationship \"" + relationName + "\" is not properly configured, referenced table '" + foreignKey.getRefTableName() + "' not found.");
           return null;
         }

         boolean allSourceArePrimary = true;
         boolean allTargetsArePrimary = true;

         final Set<DasColumn> sourceFields = new HashSet<>();
         final Set<DasColumn> targetFields = new HashSet<>();
         MultiRef.It<? extends DasTypedObject> colIt = foreignKey.getColumnsRef().iterate();
         MultiRef.It<? extends DasTypedObject> refIt = foreignKey.getRefColumns().iterate();
         // Walks foreign key columns and referenced columns in pairs, stopping at the shorter
         // list, and records whether every column on each side is part of its table's primary key.
         while (colIt.hasNext() && refIt.hasNext()) {
            colIt.next(); refIt.next();
            final DasColumn sourceColumn = (DasColumn)colIt.resolve();
            final DasColumn targetColumn = (DasColumn)refIt.resolve();

            if (targetColumn == null || sourceColumn == null) {
              LOG.warn("relationship \"" + relationName + "\" is not properly configured");
              return null;
            }
            if (!DasUtil.isPrimary(targetColumn)) {
              allTargetsArePrimary = false;
            }
            if (!DasUtil.isPrimary(sourceColumn)) {
              allSourceArePrimary = false;
            }
            sourceFields.add(sourceColumn);
            targetFields.add(targetColumn);
         }

         final List<DasColumn> targetKeys = getPrimaryKeys(targetTable);
         final List<DasColumn> sourceKeys = getPrimaryKeys(sourceTable);

         final DatabaseRelationshipData relation = new DatabaseRelationshipData();
         final DatabaseRelationshipData.Role source = relation.getSource();
         final DatabaseRelationshipData.Role target = relation.getTarget();

         final boolean switchOwner;
         final boolean bidirectional;
         // If the key references exactly the target's primary key, the relationship is
         // bidirectional: one-to-one with no containers when the local columns are also exactly
         // the source's primary key, otherwise the target role gets a collection. Any other key
         // swaps the roles so the referenced table becomes the source, one-directional, with the
         // collection on the foreign key table.
         if (allTargetsArePrimary && (targetKeys.size() == targetFields.size())) {
           switchOwner = false;
           bidirectional = true;
           if (allSourceArePrimary && (sourceKeys.size() == sourceFields.size())) {
             // target source
             // fk(pk) -> pk
             source.setContainerType(null);
             target.setContainerType(null);
           }
           else {
             // 1 - many
             // fk -> pk
             source.setContainerType(null);
             target.setContainerType(JavaContainerType.COLLECTION);
           }
         }
         else {
           // many - 1
           // pk -> fk
           switchOwner = true;
           bidirectional = false;

           source.setContainerType(null);
           target.setContainerType(JavaContainerType.COLLECTION);
         }

         source.setTable(switchOwner ? targetTable : sourceTable);
         target.setTable(switchOwner ? sourceTable : targetTable);

         colIt = foreignKey.getColumnsRef().iterate();
         refIt = foreignKey.getRefColumns().iterate();
         while (colIt.hasNext() && refIt.hasNext()) {
            colIt.next(); refIt.next();
            final DasColumn sourceColumn = (DasColumn)colIt.resolve();
            final DasColumn targetColumn = (DasColumn)refIt.resolve();

            final DatabaseRelationshipData.Join join;
            if (switchOwner) {
              // Joins list the column of the role's source table first, so with swapped ownership
              // the referenced column comes first.
              join = new DatabaseRelationshipData.Join(targetColumn, null, null, sourceColumn);
            }
            else {
              join = new DatabaseRelationshipData.Join(sourceColumn, null, null, targetColumn);
            }
            relation.getJoins().add(join);
         }

         // The target role gets a name only in the bidirectional case.
         configureUniqueReferenceName(relationName, source, globalNamesMap, psiNameHelper);
         if (bidirectional) {
           configureUniqueReferenceName(relationName, target, globalNamesMap, psiNameHelper);
         }
    return relation;
   }

   /**
    * The name is the prettified opposite table name, pluralized when this role holds a collection,
    * plus a By suffix: the prettified join column when there is exactly one join, the prettified
    * relation name when several foreign keys link the same two tables, none otherwise. The result
    * is then made unique within this role's table.
    */
   public static void configureUniqueReferenceName(final String relationName,
                                                   final DatabaseRelationshipData.Role role,
                                                   final Map<DasTable, Set<String>> globalNamesMap,
                                                   final PsiNameHelper psiNameHelper) {
     final boolean isMany = role.getContainerType() != null;
     final DasTable sourceTable = role.getTable();
     final DasTable targetTable = role.getOppositeRole().getTable();
     final String baseName = getPrettyName(targetTable.getName(), false, psiNameHelper);
     final boolean isUnique = isUniqueReference(sourceTable, targetTable);
     final @NonNls String DELIMITER = "By"; 
     final String ending;
     if (role.getRelationship().getJoins().size() == 1) {
       final DatabaseRelationshipData.Join join = role.getRelationship().getJoins().get(0);
       // Picks the join column that belongs to this role's side of the relationship.
       final DasColumn tableFieldData = role.getRelationship().getSource() == role ? join.getSource() : join.getTarget();
       ending = DELIMITER + getPrettyName(tableFieldData.getName(), true, psiNameHelper);
     }
     else if (!isUnique) {
       ending = DELIMITER + getPrettyName(relationName, true, psiNameHelper);
     }
     else {
       ending = "";
     }

     final String result = (isMany ? StringUtil.pluralize(baseName) : baseName) + ending;
     // The role's table must be a key of globalNamesMap; the chosen name is added to its set, so
     // later roles of that table avoid it.
     role.setAttribute(makeNameUnique(result, globalNamesMap.get(sourceTable)));
   }

   /**
    * Counts foreign keys of sourceTable whose referenced table is targetTable by identity; zero or
    * one counts as unique.
    */
   public static boolean isUniqueReference(final DasTable sourceTable, final DasTable targetTable) {
     int count = 0;
     for (DasForeignKey key : DasUtil.getForeignKeys(sourceTable)) {
       if (key.getRefTable() == targetTable) {
         count++;
       }
     }
     return count <= 1;
   }

   /**
    * Appends _0, _1 and so on until free: with orders and orders_0 taken, orders becomes orders_1.
    * The result is added to the set.
    */
   public static String makeNameUnique(final String name, final Set<? super String> uniqueNames) {
     String uniqueName = name;
     int cnt = 0;
     while (uniqueNames.contains(uniqueName)) {
       uniqueName = name + "_" + cnt;
       cnt++;
     }
     uniqueNames.add(uniqueName);
     return uniqueName;
   }

   /**
    * Returns the primary key columns in column order; empty for a table without a primary key.
    */
   public static List<DasColumn> getPrimaryKeys(final DasTable targetTable) {
     final ArrayList<DasColumn> primaryKeys = new ArrayList<>();
     for (DasColumn tableFieldData : DasUtil.getColumns(targetTable)) {
       if (DasUtil.isPrimary(tableFieldData)) {
         primaryKeys.add(tableFieldData);
       }
     }
     return primaryKeys;
   }

   /**
    * Creates the list for a key on first use; duplicate values are kept.
    */
   public static <K, V> void addToMap(final Map<K, List<V>> map, final K key, final V value) {
     List<V> list = map.get(key);
     if (list == null) {
       map.put(key, list = new ArrayList<>());
     }
     list.add(value);
   }

   /**
    * Leaves an emptied list in the map rather than removing the key.
    */
   public static <K, V> void removeFromMap(final Map<K, List<V>> map, final K key, final V value) {
     final List<V> list = map.get(key);
     if (list != null) {
       list.remove(value);
     }
   }

  /**
   * Holds the dialog's choice for one table, column or relationship role: whether it is generated,
   * its Java name and its type. Equality is by identity, which entityMap relies on.
   */
  public static class MappingInfo {
    @Nls
    public String errorMessage;

    public boolean enabled;
    public String name;
    public String type;

    public MappingInfo(final boolean enabled, final String name, final String type) {
      this.enabled = enabled;
      this.name = name;
      this.type = type;
    }
  }



}
