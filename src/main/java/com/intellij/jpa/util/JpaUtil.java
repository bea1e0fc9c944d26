/*
 * Static helpers for the IDE's JPA support. They detect a facet's JPA version and provider, find
 * persistence roles and persistent objects for classes, edit persistence units (mapping files,
 * listed classes, properties), read query parameters from injected query files, build query
 * editors and XML file choosers, and derive type information for attributes. Most methods keep no
 * state and read only from the PSI, DOM or facet model they are given; the one cache here is the
 * per-project set of entity listener classes. Provider checks all go through findJpaProvider and
 * then compare the provider's class name with a package prefix. Query parameters flow from
 * getQueryParams to getQueryElement to getQueryParamsMap, which reads the declarations of the
 * first injected QL file.
 */
package com.intellij.jpa.util;

import com.intellij.database.psi.DbColumn;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.facet.FacetManager;
import com.intellij.facet.frameworks.LibrariesDownloadAssistant;
import com.intellij.facet.ui.libraries.LibraryInfo;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.ide.util.PackageUtil;
import com.intellij.jam.JamAttributeElement;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JavaLibraryUtils;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.JavaeeVersion;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.common.persistence.mapping.CascadeType;
import com.intellij.javaee.model.common.persistence.mapping.CascadeTypeMode;
import com.intellij.javaee.model.common.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.Property;
import com.intellij.javaee.model.xml.persistence.mapping.InheritanceType;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.JpaVersion;
import com.intellij.jpa.ORMReferencesUtil;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.facet.JpaFacetConfiguration;
import com.intellij.jpa.facet.JpaFrameworkSupportProvider;
import com.intellij.jpa.model.annotations.mapping.EntityListenerImpl;
import com.intellij.jpa.model.annotations.mapping.PersistentObjectImpl;
import com.intellij.jpa.model.xml.impl.converters.ClassConverterBase;
import com.intellij.jpa.orm.OrmResolveConverters;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.jvm.JvmElement;
import com.intellij.lang.jvm.JvmMethod;
import com.intellij.lang.jvm.source.JvmDeclarationSearch;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.ex.FileChooserKeys;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistenceQueryParam;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentCollectionAttribute;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.roles.PersistenceRoleHolder;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.persistence.util.JavaTypeInfo;
import com.intellij.persistence.util.JdbcTypesUtil;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JvmPsiConversionHelper;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.source.resolve.reference.PsiReferenceUtil;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.TypeConversionUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.ui.EditorTextField;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Function;
import com.intellij.util.FunctionUtil;
import com.intellij.util.Processor;
import com.intellij.util.ReflectionUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;
import com.intellij.util.descriptors.ConfigFileContainer;
import com.intellij.util.descriptors.ConfigFileFactory;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.GenericValueUtil;
import com.intellij.util.xml.ModelMergerUtil;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.awt.Dimension;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JTextArea;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

import static com.intellij.jpa.JpaVersion.JPA_1_0;
import static com.intellij.jpa.JpaVersion.JPA_2_0;
import static com.intellij.jpa.JpaVersion.JPA_2_1;
import static com.intellij.jpa.JpaVersion.JPA_2_2;
import static com.intellij.jpa.JpaVersion.JPA_3_0;
import static com.intellij.persistence.PersistenceDataKeys.PERSISTENCE_FACET;
import static com.intellij.persistence.PersistenceDataKeys.PERSISTENCE_UNIT;
import static com.intellij.persistence.model.PersistentAttributeType.AttributeComponent.SINGLE;
import static com.intellij.persistence.model.PersistentAttributeType.ComponentType.BASIC;

/**
 * Holds only static members; the four prefixes below let isProviderWithName recognise a provider
 * by the package of its provider class.
 */
public final class JpaUtil {
    /**
     * Matched with startsWith against the provider class name, so a provider class named
     * "org.hibernate.X" counts as Hibernate.
     */
    @NonNls public static final String HIBERNATE_PREFIX = "org.hibernate.";
    @NonNls public static final String ECLIPSE_PREFIX = "org.eclipse.persistence.";
    @NonNls public static final String OPENJPA_PREFIX = "org.apache.openjpa.";
    @NonNls public static final String TOPLINK_PREFIX = "oracle.toplink.";

    /**
     * Private so that the utility class cannot be instantiated.
     */
    private JpaUtil() {
    }

    /**
     * Reads the version first from the root tag of the facet's persistence XML (namespace plus
     * version attribute), and only when that gives no answer falls back to checking which
     * annotation classes are on the module's classpath.
     */
    @NotNull
    public static JpaVersion getJpaVersion(JpaFacet facet) {
        final Persistence persistence = facet.getPersistenceRoot();
        if (persistence != null) {
            final DomService instance = DomService.getInstance();
            final XmlFile xmlFile = instance.getContainingFile(persistence);
            final XmlDocument document = xmlFile.getDocument();
            if (document != null) {
                final XmlTag rootTag = document.getRootTag();
                // An invalid root tag is skipped rather than read, so the classpath checks below
                // decide the version.
                if (rootTag != null && rootTag.isValid()) {

                    final String namespace = rootTag.getNamespace();
                    // In this first namespace only version "2.0" gives JPA_2_0; "1.0", any other
                    // value and a missing attribute all give JPA_1_0.
                    if ("http://java.sun.com/xml/ns/persistence".equals(namespace)) {
                        final String ver = rootTag.getAttributeValue("version");
                        return "2.0".equals(ver) ? JPA_2_0 : JPA_1_0;
                    } else if ("http://xmlns.jcp.org/xml/ns/persistence".equals(namespace)) {
                        final String ver = rootTag.getAttributeValue("version");
                        // In this namespace only "2.1" and "2.2" are recognised; any other version
                        // does not return here but falls through to the classpath checks below.
                        if ("2.1".equals(ver)) {
                            return JPA_2_1;
                        }
                        if ("2.2".equals(ver)) {
                            return JPA_2_2;
                        }
                    } else if ("https://jakarta.ee/xml/ns/persistence".equals(namespace)) {
                        // The Jakarta namespace maps to JPA_3_0 whatever the version attribute
                        // says.
                        return JPA_3_0;
                    }
                }
            }
        }

        // With no usable descriptor, the Jakarta form of the ElementCollection annotation on the
        // classpath means 3.0.
        if (JavaLibraryUtils.hasLibraryClass(facet.getModule(),
                JpaAnnotationConstants.ELEMENT_COLLECTION_ANNO.jakarta())) {
            return JPA_3_0;
        }

        // Otherwise the javax ElementCollection annotation, which arrived with JPA 2.0, separates
        // 2.0 from 1.0.
        return areJpa20ClassesAvailable(facet.getModule()) ? JPA_2_0 : JPA_1_0;
    }

    public static boolean areJpa20ClassesAvailable(@NotNull final Module module) {
        // True when the module's libraries contain the javax form of the ElementCollection
        // annotation class.
        return JavaLibraryUtils.hasLibraryClass(module, JpaAnnotationConstants.ELEMENT_COLLECTION_ANNO.javax());
    }

    public static LibraryInfo[] getJpaLibraryInfos(final JpaVersion version) {
        // Library descriptors come from a bundled jpa.xml resource, selected by the version's
        // string value.
        return LibrariesDownloadAssistant.getLibraryInfos(JavaeeVersion.class.getResource("/resources/versions/jpa.xml"), version.getValue());
    }

    public static boolean hasRoles(@Nullable final PsiClass psiClass) {
        // Null has no roles.
        if (psiClass == null) return false;

        // FindFirstProcessor stops the role walk at the first role, so the answer costs at most
        // one role beyond the check.
        final CommonProcessors.FindFirstProcessor<PersistenceClassRole> processor = new CommonProcessors.FindFirstProcessor<>();
        PersistenceRoleHolder.getInstance(psiClass.getProject()).processAllRoles(psiClass, processor);
        return processor.isFound();
    }

    @Nullable
    public static <T> PersistenceClassRole getFirstPersistenceRoleWithClass(PsiClass aClass, Class<T> requiredClass) {
        // requiredClass decides which object of a role is tested: listener objects are taken only
        // from ENTITY_LISTENER roles when a PersistenceListener type is asked for, otherwise the
        // persistent object when a PersistentObject type is asked for; if it is neither, no role
        // can match and the result is null.
        final boolean isObject = ReflectionUtil.isAssignable(PersistentObject.class, requiredClass);
        final boolean isListener = ReflectionUtil.isAssignable(PersistenceListener.class, requiredClass);
        return ContainerUtil.find(PersistenceCommonUtil.getPersistenceRoles(aClass), role -> {
            final Object object =
                    (role.getType() == PersistenceClassRoleEnum.ENTITY_LISTENER) && isListener ?
                            role.getEntityListener() :
                            (isObject ?
                                    role.getPersistentObject() :
                                    null);
            // Assignability is tested on the object's runtime class directly, unlike
            // getFirstPersistentObjectOfClass, which looks through merged wrappers.
            return object != null && ReflectionUtil.isAssignable(requiredClass, object.getClass());
        });
    }

    public static <T extends PersistentObject> List<T> getPersistentObjectsOfClass(PsiClass aClass, Class<T> requiredClass) {
        // Keeps role order and drops roles whose persistent object is missing or of another class.
        return ContainerUtil.mapNotNull(PersistenceCommonUtil.getPersistenceRoles(aClass), role -> {
            final PersistentObject object = role.getPersistentObject();
            return object != null && ReflectionUtil.isAssignable(requiredClass, object.getClass()) ?
                    requiredClass.cast(object) : null;
        });
    }

    @Nullable
    public static <T extends PersistentObject> T getFirstPersistentObjectOfClass(PsiClass aClass, Class<T> requiredClass) {
        for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(aClass)) {
            final PersistentObject object = role.getPersistentObject();
            // ModelMergerUtil.getImplementation also finds an implementation of requiredClass
            // inside a merged object, so merged XML and annotation models match here; the first
            // match in role order wins.
            T result = ModelMergerUtil.getImplementation(object, requiredClass);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Nullable
    public static JpaFacet getJpaFacet(@Nullable final Module module) {
        return module == null ? null : JpaFacet.getInstance(module);
    }

    @Nullable
    public static PsiType findType(PersistentAttribute attribute, Function<? super PersistentAttribute, ? extends PsiType> defaultTypeProvider) {
        final PsiMember member = attribute.getPsiMember();
        if (member != null) return PropertyUtilBase.getPropertyType(member);

        final PsiType defaultType = defaultTypeProvider.fun(attribute);
        if (defaultType != null) return defaultType;


        final AttributeType type = getAttributeType(attribute);
        if (type.accepts(SINGLE, BASIC)) {
            final PsiManager psiManager = attribute.getPsiManager();

            // only a single mapped column is resolved to a Java type
            final List<? extends GenericValue<String>> columns = attribute.getAttributeModelHelper().getMappedColumns();
            // Only XML-mapped values (GenericDomValue) take part here; annotation-based column
            // values are skipped and the method returns null.
            if (columns.size() == 1 && columns.get(0) instanceof GenericDomValue) {
                final GenericDomValue<String> value = (GenericDomValue<String>) columns.get(0);
                final String text = value.getStringValue();
                if (!StringUtil.isEmpty(text)) {
                    // The column name is matched case-insensitively against the candidate database
                    // columns, and the matched column's SQL type is mapped to a Java class name
                    // using its database dialect.
                    final Collection<DbColumn> variants = OrmResolveConverters.ColumnResolverImpl.getColumnVariants(value, FunctionUtil.id());
                    final DbColumn column = ORMReferencesUtil.findIgnoreCase(variants, text, ORMReferencesUtil.COLUMN_MAPPER);
                    final String fqn = column == null ? null : JdbcTypesUtil.getJavaType(column, true, DbImplUtilCore.getDatabaseDialect(column), null);
                    if (fqn != null) {
                        final JavaPsiFacade facade = JavaPsiFacade.getInstance(psiManager.getProject());
                        // The class is searched in all project scope, libraries included; if it
                        // cannot be found the result is null, not an unresolved type.
                        final PsiClass psiClass = facade.findClass(fqn, ProjectScope.getAllScope(psiManager.getProject()));
                        if (psiClass != null) {
                            return facade.getElementFactory().createType(psiClass);
                        }
                    }

                }
            }
        }
        return null;
    }

    @Nullable
    public static String getQualifiedName(final PersistentObject obj) {
        if (obj == null) return null;
        final String actualValue = obj.getClazz().getStringValue();
        return getQualifiedName(obj, actualValue);
    }

    @Nullable
    public static String getQualifiedName(final PersistentObject obj, final String actualValue) {
        if (obj == null) return null;

        // Text containing a dot is taken as already qualified, so "a.b.Order" is returned
        // unchanged while "Order" goes on to the package lookup.
        if (actualValue != null && actualValue.indexOf('.') > -1) return actualValue;

        // Only XML-backed objects can have a package default: the package of the enclosing
        // mappings element is combined with the short name through ClassConverterBase.
        final DomElement domObj = ModelMergerUtil.getImplementation(obj, DomElement.class);
        if (domObj != null) {
            final PersistenceMappings mappings = DomUtil.getParentOfType(domObj, PersistenceMappings.class, true);
            if (mappings != null) {
                final String aPackage = mappings.getPackage().getStringValue();
                return ClassConverterBase.getQualifiedClassName(actualValue, aPackage);
            }
        }
        // Annotation-based objects, or XML objects outside any mappings element, get the text back
        // unchanged, which may be null.
        return actualValue;
    }

    @NotNull
    public static List<PersistenceUnit> getPersistenceUnits(@Nullable final Module module) {
        final JpaFacet facet = getJpaFacet(module);
        Persistence persistence = facet == null ? null : facet.getMergedPersistenceRoot();
        return persistence == null ? Collections.emptyList() : persistence.getPersistenceUnits();
    }

    /**
     * Visits each XML EntityMappings implementation behind the merged mappings of every unit;
     * other kinds of mappings are skipped, and false is returned as soon as the processor returns
     * false, otherwise true.
     */
    public static boolean processEntityMappings(final PersistenceFacet facet, final Processor<? super EntityMappings> processor) {
        for (PersistencePackage unit : facet.getPersistenceUnits()) {
            for (PersistenceMappings mappings : ModelMergerUtil.getImplementations(facet.getEntityMappings(unit))) {
                if (mappings instanceof EntityMappings && !processor.process((EntityMappings) mappings)) {
                    return false;
                }
            }
        }

        return true;
    }

    public static List<PersistentObject> getPersistentObjects(final PersistenceMappings mappings) {
        // Copies the query result into a new mutable list.
        return new ArrayList<>(PersistenceCommonUtil.queryPersistentObjects(mappings).findAll());
    }

    /**
     * An XML mapping file is added to the unit's mapping-file list when it is not already there;
     * otherwise, and only when the unit excludes unlisted classes, each persistent object's class
     * is listed explicitly so that the unit still sees it.
     */
    public static void ensureMappingsIncluded(final PersistenceUnit persistenceUnit, final PersistenceMappings entityMappings) {
        final PsiFile mappingsFile = entityMappings.getContainingFile();
        if (JamCommonUtil.isPlainXmlFile(mappingsFile)) {
            if (!GenericValueUtil.containsValue(persistenceUnit.getMappingFiles(), mappingsFile)) {
                persistenceUnit.addMappingFile().setValue(mappingsFile);
            }
        } else if (isExcludeUnlistedClasses(persistenceUnit)) {
            for (PersistentObject object : PersistenceCommonUtil.queryPersistentObjects(entityMappings)) {
                ensureClassIncluded(persistenceUnit, object, null);
            }
        }
    }

    /**
     * A missing exclude-unlisted-classes element gives false; an element that is present but has a
     * null string value gives true; any other text is read with Boolean.valueOf, so only "true" in
     * any letter case gives true.
     */
    public static boolean isExcludeUnlistedClasses(@NotNull PersistenceUnit persistenceUnit) {
        final GenericDomValue<Boolean> excludeUnlistedClassesDomValue = persistenceUnit.getExcludeUnlistedClasses();
        if (!DomUtil.hasXml(excludeUnlistedClassesDomValue)) {
            return false;
        }
        final String excludeStr = excludeUnlistedClassesDomValue.getStringValue();
        return (excludeStr == null) || Boolean.valueOf(excludeStr).booleanValue();
    }

    /**
     * At least one of object and class must be given, as the assert requires; an object from an
     * XML file registers that file, any other case registers the class itself.
     */
    public static void ensureClassIncluded(final PersistenceUnit persistenceUnit, @Nullable final PersistentObject object,
                                           @Nullable final PsiClass persistentClass) {
        assert object != null || persistentClass != null;
        final PsiFile mappingsFile = object == null ? null : object.getContainingFile();
        if (JamCommonUtil.isPlainXmlFile(mappingsFile)) {
            if (!GenericValueUtil.containsValue(persistenceUnit.getMappingFiles(), mappingsFile)) {
                persistenceUnit.addMappingFile().setValue(mappingsFile);
            }
        } else {
            // An explicit class takes priority over the object's resolved class.
            final PsiClass actualClass = persistentClass != null ? persistentClass : object.getClazz().getValue();
            final String actualName = object == null ? null : object.getClazz().getStringValue();

            // Duplicates are found by string comparison with existing class entries, using the
            // qualified name, or the raw class text when the class does not resolve.
            if (!GenericValueUtil.containsString(persistenceUnit.getClasses(), actualClass == null ? actualName : actualClass.getQualifiedName())) {
                final GenericDomValue<PsiClass> clazz = persistenceUnit.addClass();
                // An unresolved class is written as its raw text so the entry still holds the
                // name.
                if (actualClass == null) {
                    clazz.setStringValue(actualName);
                } else {
                    clazz.setValue(actualClass);
                }
            }
        }
    }

    /**
     * Non-class types resolve to a null class; the result is true as soon as any role of the class
     * has the given role type.
     */
    public static boolean isPersistentObject(final PsiType type, PersistenceClassRoleEnum objectType) {
        final PsiClass psiClass = type instanceof PsiClassType ? ((PsiClassType) type).resolve() : null;
        for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
            if (role.getType() == objectType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks in order: primitives and their wrappers, a fixed list of JDK types, LOB types when
     * allowed, any class implementing Serializable, and finally any interface when LOBs are
     * allowed.
     */
    public static boolean isBasicPersistentAttributeType(final PsiType type, final boolean lobAllowed) {
        if (type == null) return false;
        if (TypeConversionUtil.isPrimitiveAndNotNullOrWrapper(type)) return true;
        final String typeText = type.getCanonicalText();

        // Compared by canonical text, so "byte[]" passes here, while a type such as
        // java.util.Date, absent from the list, passes only through the Serializable check below.
        if (Arrays.asList("java.math.BigInteger", "java.math.BigDecimal", "java.util.Calendar", "java.sql.Date", "java.sql.Time", "java.sql.Timestamp",
                "java.io.Serializable", "java.lang.Object", "byte[]", "java.lang.Byte[]", "char[]", "java.lang.Character[]").contains(typeText)) {
            return true;
        }

        if (lobAllowed) {
            if ("java.sql.Blob".equals(typeText) || "java.sql.Clob".equals(typeText)) {
                return true;
            }
        }

        final PsiClass psiClass = type instanceof PsiClassType ? ((PsiClassType) type).resolve() : null;

        if (psiClass != null) {
            // Serializable is looked up on each call; isInheritor with deep=true accepts indirect
            // implementors as well, such as subclasses of a Serializable class.
            final PsiClass serializable = JavaPsiFacade.getInstance(psiClass.getProject()).findClass("java.io.Serializable", ProjectScope.getAllScope(psiClass.getProject()));
            if (serializable != null && psiClass.isInheritor(serializable, true)) {
                return true;
            }

            // With LOBs allowed any interface is accepted, whatever it declares.
            if (psiClass.isInterface() && lobAllowed) {
                return true;
            }
        }

        return false;
    }

    public static boolean isAttributeName(final PsiNameHelper nameHelper, final String text) {
        // "id" passes, "class" is rejected explicitly, and text that is not a Java identifier such
        // as "1a" fails the name helper check.
        return nameHelper.isIdentifier(text) && !"class".equals(text);
    }

    @NotNull
    public static List<? extends PersistenceQueryParam> getQueryParams(final PersistenceQuery query) {
        final PsiElement queryElement = getQueryElement(query);

        if (queryElement == null) return Collections.emptyList();

        final Map<String, PsiElement> queryParamsMap = getQueryParamsMap(queryElement);
        if (queryParamsMap == null || queryParamsMap.isEmpty()) return Collections.emptyList();

        final ArrayList<PersistenceQueryParam> result = new ArrayList<>();
        // Parameter order follows the key order of the map that the QL file returns.
        for (final String name : queryParamsMap.keySet()) {
            final PsiElement paramElement = queryParamsMap.get(name);
            result.add(new PersistenceQueryParam() {
                @Override
                public GenericValue<String> getName() {
                    // The name is fixed at creation and cannot be edited through this value.
                    return ReadOnlyGenericValue.getInstance(name);
                }

                @Override
                public GenericValue<PsiType> getType() {
                    // No type is derived for a query parameter here, so the type is an empty
                    // annotation value.
                    return AnnotationGenericValue.nullInstance();
                }

                @Override
                public boolean isValid() {
                    // The parameter stays valid only while both the query element and its
                    // declaring element in the injected file are valid.
                    return queryElement.isValid() && paramElement.isValid();
                }

                @Override
                public XmlTag getXmlTag() {
                    // These parameters are not backed by XML; navigation goes to the whole query
                    // element instead, as shown below.
                    return null;
                }

                @Override
                public PsiManager getPsiManager() {
                    return query.getPsiManager();
                }

                @Override
                @Nullable
                public Module getModule() {
                    return query.getModule();
                }

                @Override
                public PsiElement getIdentifyingPsiElement() {
                    return queryElement;
                }

                @Override
                @Nullable
                public PsiFile getContainingFile() {
                    return query.getContainingFile();
                }
            });
        }

        return result;
    }

    @Nullable
    public static PsiElement getQueryElement(final PersistenceQuery query) {
        final GenericValue<String> value = query == null ? null : query.getQuery();
        if (value instanceof JamAttributeElement) {
            final PsiAnnotationMemberValue element = ((JamAttributeElement<?>) value).getPsiElement();
            if (element instanceof PsiReferenceExpression) {
                // a constant reference stands for the literal it is initialized with
                final PsiElement resolved = ((PsiReferenceExpression) element).resolve();
                // A reference to something that is not a variable, or a variable whose initializer
                // is not a literal (a concatenation, for instance), gives null.
                final PsiExpression initializer = resolved instanceof PsiVariable ? ((PsiVariable) resolved).getInitializer() : null;
                return initializer instanceof PsiLiteralExpression ? initializer : null;
            }
            // Any other annotation expression form gives null.
            return element instanceof PsiLiteral ? element : null;
        }
        if (value instanceof GenericDomValue) {
            // For XML-mapped queries this is normally the tag that getQueryParamsMap then searches
            // for text.
            return DomUtil.getValueElement((GenericDomValue<?>) value);
        }
        return null;
    }

    @Nullable
    public static Map<String, PsiElement> getQueryParamsMap(PsiElement queryElement) {
        PsiLanguageInjectionHost host = null;
        if (queryElement instanceof PsiLanguageInjectionHost) {
            host = (PsiLanguageInjectionHost) queryElement;
        } else if (queryElement instanceof XmlTag) {
            // The last non-blank text element of the tag is chosen, falling back to the first; for
            // text elements ["  ", "select o from Order o"] the second is used, and a tag with no
            // text elements leaves the host null.
            XmlText[] textElements = ((XmlTag) queryElement).getValue().getTextElements();
            XmlText text = textElements.length > 0 ? textElements[0] : null;
            for (XmlText elt : textElements) {
                if (!elt.getText().trim().isEmpty()) text = elt;
            }
            host = (PsiLanguageInjectionHost) text;
        }

        if (host != null) {
            // Only the first injected file is examined, even if the host carries several
            // injections.
            List<Pair<PsiElement, TextRange>> files =
                    InjectedLanguageManager.getInstance(host.getProject()).getInjectedPsiFiles(host);
            if (files != null && !files.isEmpty()) {
                PsiElement injected = files.get(0).getFirst();
                if (injected instanceof QlFile) {
                    return ((QlFile) injected).getParameterDeclarations();
                }
            }
        }
        return null;
    }

    public static Collection<String> getCascadeTypes(final CascadeType cascadeType) {
        // Expands the cascade setting into its set of modes and maps each to its display name; the
        // set form collapses duplicates.
        return ContainerUtil.map2Set(CascadeTypeMode.addCascadeTypes(cascadeType, EnumSet.noneOf(CascadeTypeMode.class)), CascadeTypeMode::getDisplayName);
    }

    /**
     * Walks references depth-first, descending into multi-references; stops and returns false at
     * the first false from the processor, otherwise true.
     */
    public static <T extends PsiReference> boolean processReferencesOfType(final PsiReference[] references,
                                                                           final Class<T> desiredClass,
                                                                           final Processor<? super T> processor) {
        for (PsiReference ref : references) {
            // A multi-reference that is itself assignable to desiredClass is passed to the
            // processor whole and is not descended into.
            if (ReflectionUtil.isAssignable(desiredClass, ref.getClass())) {
                if (!processor.process(desiredClass.cast(ref))) {
                    return false;
                }
            } else if (ref instanceof PsiMultiReference) {
                final boolean b = processReferencesOfType(((PsiMultiReference) ref).getReferences(), desiredClass, processor);
                if (!b) {
                    return false;
                }
            }
        }
        return true;
    }

    @Nullable
    public static <T extends PsiReference> T findReferenceOfType(final PsiReference[] references, final Class<T> desiredClass) {
        for (PsiReference ref : references) {
            final T found = PsiReferenceUtil.findReferenceOfClass(ref, desiredClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Creates an in-memory QL file in the given language from the expression, attaches the
     * persistence model to it, and wraps the file's document in an editor field; callers get both,
     * and edits in the field change the returned file because the field is built on that document.
     */
    public static Pair<EditorTextField, QlFile> createQlEditor(final Project project, final String expression, final boolean oneLine, final Language queryLanguage, final QlModel persistenceModel, @Nullable final Processor<? super EditorEx> editorConfigurator) {
        final QlFile file = (QlFile) PsiFileFactory.getInstance(project).createFileFromText("a.ql", queryLanguage, expression);
        // The model is stored as user data under PERSISTENCE_MODEL_KEY, so code reading that key
        // from this file sees the caller's model.
        file.putUserData(QlFile.PERSISTENCE_MODEL_KEY, persistenceModel);
        @SuppressWarnings({"HardCodedStringLiteral"}) final EditorTextField myExpressionEditor =
                new EditorTextField(PsiDocumentManager.getInstance(project).getDocument(file), project, file.getFileType(), false, oneLine) {
                    @Override
                    @NotNull
                    protected EditorEx createEditor() {
                        final EditorEx editor = super.createEditor();
                        editor.setVerticalScrollbarVisible(true);
                        // The preferred size is taken from a 10-row, 50-column text area so the
                        // editor opens at a readable size whatever the expression length.
                        Dimension dim = new JTextArea(10, 50).getPreferredSize();
                        editor.getComponent().setPreferredSize(dim);
                        // Only multi-line editors get the cut, copy and paste context menu.
                        if (!oneLine) {
                            editor.setContextMenuGroupId("CutCopyPasteGroup");
                        }
                        // The caller's configurator runs last, so it can override any setting made
                        // above.
                        if (editorConfigurator != null) {
                            editorConfigurator.process(editor);
                        }
                        return editor;
                    }

                    @Override
                    public Object getData(@NotNull String dataId) {
                        // Navigation requests are answered with this editor, so navigating inside
                        // the query stays in the field.
                        if (OpenFileDescriptor.NAVIGATE_IN_EDITOR.is(dataId)) {
                            return getEditor();
                        }
                        return super.getData(dataId);
                    }
                };
        // The editor keeps its own editor font instead of the look-and-feel font.
        myExpressionEditor.setFontInheritedFromLAF(false);
        return Pair.create(myExpressionEditor, file);
    }

    @Nullable
    public static VirtualFile chooseXmlFile(final Module module, final ConfigFileMetaData metaData, final Class<?> rootClass, @Nls String title, ConfigFile... files) {
        final Set<VirtualFile> fileSet = new HashSet<>();
        for (ConfigFile file : files) {
            ContainerUtil.addIfNotNull(fileSet, file.getVirtualFile());
        }
        return chooseXmlFile(module, metaData.getDefaultVersion().getTemplateName(), rootClass, title, fileSet);
    }

    @Nullable
    public static VirtualFile chooseXmlFile(final Module module, String defaultTemplateName, final Class<?> rootClass, @Nls final String title, final Collection<VirtualFile> filesToExclude) {
        // Returns the single chosen file, or null when the dialog is cancelled or cannot be shown.
        return ArrayUtil.getFirstElement(chooseXmlFiles(module, defaultTemplateName, rootClass, title, filesToExclude, false));
    }

    /**
     * Shows a chooser limited to XML files under the source roots of the module's dependencies
     * whose root element is of rootClass; returns an empty array when source roots are not
     * configured or nothing is chosen.
     */
    public static VirtualFile @NotNull [] chooseXmlFiles(final Module module, String defaultTemplateName, final Class<?> rootClass, @Nls final String title, final Collection<VirtualFile> filesToExclude, boolean multiSelection) {
        if (!PackageUtil.checkSourceRootsConfigured(module)) {
            return VirtualFile.EMPTY_ARRAY;
        }

        final ProjectFileIndex fileIndex = ProjectRootManagerEx.getInstanceEx(module.getProject()).getFileIndex();
        // Files may be chosen, folders and jars may not; multiSelection controls whether several
        // files can be picked.
        final FileChooserDescriptor descriptor = new FileChooserDescriptor(true, false, false, false, false, multiSelection) {
            @Override
            public boolean isFileVisible(VirtualFile file, boolean showHiddenFiles) {
                // Checks run cheapest first: excluded files are hidden, directories stay visible
                // for browsing, non-XML and excluded files are hidden, and only then is the file
                // parsed to test its root element.
                if (fileIndex.isExcluded(file)) {
                    return false;
                }
                if (file.isDirectory()) {
                    return true;
                }
                if (!FileTypeRegistry.getInstance().isFileOfType(file, XmlFileType.INSTANCE)) {
                    return false;
                }
                if (filesToExclude.contains(file)) {
                    return false;
                }

                return JamCommonUtil.getRootElement(PsiManager.getInstance(module.getProject()).findFile(file), rootClass) != null;
            }
        };

        // The chooser's roots are the source roots of every module collected by getDependencies.
        final Set<Module> deps = new HashSet<>();
        ModuleUtilCore.getDependencies(module, deps);
        descriptor.setRoots(ContainerUtil.concat(ContainerUtil.map(deps,
                module1 -> Arrays.asList(ModuleRootManager.getInstance(module1).getSourceRoots())
        )));
        descriptor.withTreeRootVisible(true);
        descriptor.putUserData(LangDataKeys.MODULE_CONTEXT, module);
        descriptor.setTitle(title);
        // New files created from the chooser get the XML type and the text of the named J2EE file
        // template.
        descriptor.putUserData(FileChooserKeys.NEW_FILE_TYPE, XmlFileType.INSTANCE);
        final FileTemplate template = FileTemplateManager.getInstance(module.getProject()).getJ2eeTemplate(defaultTemplateName);
        descriptor.putUserData(FileChooserKeys.NEW_FILE_TEMPLATE_TEXT, template.getText());

        // The dialog has no parent component; the assert holds because the chooser returns an
        // array even when nothing is chosen.
        VirtualFile[] chosen = FileChooser.chooseFiles(descriptor, module.getProject(), null);
        assert chosen != null;
        return chosen;
    }

    @Nullable
    public static <T> T getOrChooseElement(final Module module, final ConfigFileContainer descriptorsContainer, final ConfigFileMetaData metaData, final Class<T> rootClass, @Nls String title, final boolean dialogShouldAlwaysBeShown) {
        if (module == null || module.isDisposed()) return null;

        final ConfigFile file = descriptorsContainer.getConfigFile(metaData);
        final VirtualFile vFile;
        // The chosen file is registered by URL so later calls find it without showing the dialog
        // again.
        if (dialogShouldAlwaysBeShown || file == null) {
            vFile = chooseXmlFile(module, metaData, rootClass, title, descriptorsContainer.getConfigFiles());
            if (vFile != null) {
                descriptorsContainer.getConfiguration().addConfigFile(metaData, vFile.getUrl());
            }
        } else {
            // A registered descriptor whose file does not exist yet is created at its URL from the
            // default version's template inside a write action.
            vFile = file.getVirtualFile() != null ? file.getVirtualFile() :
                    WriteAction.compute(() -> ConfigFileFactory.getInstance().createFile(module.getProject(), file.getUrl(), metaData.getDefaultVersion(), false));
        }

        // A cancelled dialog or a failed creation ends with null.
        if (vFile == null) return null;

        final PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(vFile);
        return JamCommonUtil.getRootElement(psiFile, rootClass);
    }

    public static AttributeType getAttributeType(final PersistentAttribute domAttr) {
        // Delegates to AttributeType so callers in this class share one entry point.
        return AttributeType.getAttributeType(domAttr);
    }

    @Nullable
    public static PersistenceInheritanceType getPersistenceInheritanceType(InheritanceType inheritanceType) {
        if (inheritanceType == null) return null;
        switch (inheritanceType) {
            case JOINED:
                return PersistenceInheritanceType.JOINED;
            case SINGLE_TABLE:
                return PersistenceInheritanceType.SINGLE_TABLE;
            case TABLE_PER_CLASS:
                return PersistenceInheritanceType.TABLE_PER_CLASS;
            default:
                throw new AssertionError(inheritanceType);
        }
    }

    @Nullable
    public static String findPersistenceUnitProperty(@NotNull PersistencePackage unit, @NotNull String name, @Nullable String alternativeName) {
        final Properties properties = unit.getModelHelper().getPersistenceUnitProperties();
        for (String propertyName : properties.stringPropertyNames()) {
            if (Objects.equals(name, propertyName) || Objects.equals(alternativeName, propertyName)) {
                return properties.getProperty(propertyName);
            }
        }
        return null;
    }

    /**
     * Reuses the first property in XML order named either name, otherwise adds one under the
     * primary name; a null value undefines the whole property element, any other value replaces
     * its text. A property found by its alternative name keeps that name.
     */
    public static Property setPersistenceUnitProperty(@NotNull PersistenceUnit unit, @NotNull String name, @Nullable String alternativeName, String value) {
        Property property = null;
        for (Property prop : unit.getProperties().getProperties()) {
            final String n = prop.getName().getValue();
            if (Comparing.strEqual(name, n) || Comparing.strEqual(alternativeName, n)) {
                property = prop;
                break;
            }
        }
        if (property == null) {
            property = unit.getProperties().addProperty();
            property.getName().setStringValue(name);
        }
        if (value == null) {
            property.undefine();
        } else {
            property.getValue().setStringValue(value);
        }
        return property;
    }

    public static boolean isHibernateProvider(@NotNull final JpaFacet facet) {
        // Only the unmerged persistence root is checked; true when any of its units resolves to a
        // Hibernate provider.
        final Persistence root = facet.getPersistenceRoot();
        if (root != null) {
            for (PersistenceUnit unit : root.getPersistenceUnits()) {
                if (isHibernateProvider(facet, unit)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a unit resolves to Hibernate, or when no unit resolves to any provider at all,
     * which includes a missing root or a root with no units.
     */
    public static boolean isHibernateJpaProviderOrNotSpecified(final Module module) {
        if (module == null) {
            return false;
        }
        // The facet is looked up by the JPA facet type id; a module without it gives false.
        final JpaFacet facet = FacetManager.getInstance(module).getFacetByType(JpaFacet.getJpaFacetType().getId());
        if (facet == null) {
            return false;
        }
        final Persistence root = facet.getPersistenceRoot();
        boolean unspecified = true;
        if (root != null) {
            for (PersistenceUnit unit : root.getPersistenceUnits()) {
                // Since findJpaProvider falls back to the facet's default provider, a unit counts
                // as unspecified only if that default is also unknown; with units resolving to
                // EclipseLink and to nothing, the result is false.
                final JpaImplementationProvider provider = findJpaProvider(facet, unit, true);
                if (provider != null) {
                    unspecified = false;
                }
                if (isHibernate(provider, facet.getModule())) {
                    return true;
                }
            }
        }
        return unspecified;
    }

    public static boolean isHibernateProvider(@Nullable PersistenceFacet facet, @Nullable PersistencePackage unit) {
        // A null facet passes a null module to the provider's class name lookup.
        return isHibernate(findJpaProvider(facet, unit, true), facet == null ? null : facet.getModule());
    }

    public static boolean isHibernateProvider(@NotNull final PersistenceClassRole role) {
        // A facet using the HQL query language counts as Hibernate even when no provider resolves
        // for the unit.
        return role.getFacet().getQlLanguage() == JpqlLanguage.HQL || isHibernateProvider(role.getFacet(), role.getPersistenceUnit());
    }

    public static boolean isEclipseLinkProvider(@NotNull JpaFacet facet) {
        // Same walk as the Hibernate check: true when any unit of the unmerged root resolves to
        // EclipseLink.
        final Persistence root = facet.getPersistenceRoot();
        if (root != null) {
            for (PersistenceUnit unit : root.getPersistenceUnits()) {
                if (isEclipseLinkProvider(facet, unit)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEclipseLinkProvider(@Nullable PersistenceFacet facet, @Nullable PersistencePackage unit) {
        return isEclipseLink(findJpaProvider(facet, unit, true), facet == null ? null : facet.getModule());
    }

    public static boolean isEclipseLink(@Nullable final JpaImplementationProvider provider, @Nullable final Module module) {
        return isProviderWithName(provider, module, ECLIPSE_PREFIX);
    }

    public static boolean isOpenJpa(@Nullable final JpaImplementationProvider provider, @Nullable final Module module) {
        return isProviderWithName(provider, module, OPENJPA_PREFIX);
    }

    public static boolean isTopLink(@Nullable final JpaImplementationProvider provider, @Nullable final Module module) {
        return isProviderWithName(provider, module, TOPLINK_PREFIX);
    }

    public static boolean isHibernate(@Nullable final JpaImplementationProvider provider, @Nullable final Module module) {
        return isProviderWithName(provider, module, HIBERNATE_PREFIX);
    }

    private static boolean isProviderWithName(@Nullable final JpaImplementationProvider provider, @Nullable final Module module, @NotNull final String prefix) {
        // A missing provider, or one reporting no class name for the module, never matches.
        final String providerClassName = provider == null ? null : provider.getProviderClassName(module);
        return providerClassName != null && providerClassName.startsWith(prefix);
    }

    @Nullable
    public static JpaImplementationProvider findJpaProvider(@Nullable PersistenceFacet facet, PersistencePackage unit, boolean includeConfiguredProperties) {
        if (unit == null) return null;

        final List<JpaImplementationProvider> providers = JpaImplementationProvider.EP_NAME.getExtensionList();
        final String persistenceProviderName = unit.getModelHelper().getPersistenceProviderName();

        if (persistenceProviderName != null) {
            for (final JpaImplementationProvider provider : providers) {
                // The facet's module is preferred; without a facet the unit's own module is used.
                final Module module = facet != null ? facet.getModule() : unit.getModule();
                if (persistenceProviderName.equals(provider.getProviderClassName(module))) {
                    return provider;
                }
            }
        }

        if (includeConfiguredProperties) {
            for (JpaImplementationProvider provider : providers) {
                if (provider.isConfiguredFor(unit)) {
                    return provider;
                }
            }
        }

        if (facet instanceof JpaFacet) {
            final JpaFacetConfiguration configuration = (JpaFacetConfiguration) ((JpaFacet) facet).getConfiguration();
            // For a JPA facet its default provider is returned even when the name is unknown and
            // the lookup gives null; other facets are not consulted.
            return JpaFrameworkSupportProvider.findProviderByName(configuration.getDefaultJPAProviderName());
        } else {
            // For other facets the first JPA facet sharing this unit whose default provider name
            // resolves supplies the provider.
            for (PersistenceFacet model : PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceFacets(unit)) {
                if (!(model instanceof JpaFacet)) continue;

                final JpaFacetConfiguration configuration = (JpaFacetConfiguration) ((JpaFacet) model).getConfiguration();
                final JpaImplementationProvider provider = JpaFrameworkSupportProvider.findProviderByName(configuration.getDefaultJPAProviderName());
                if (provider != null) {
                    return provider;
                }
            }
        }

        return null;
    }

    public static PsiType getAttributeTypeOrDefault(final PersistentAttribute attributeBase) {
        // Prefers the attribute's declared PSI type and otherwise asks the attribute type for its
        // default type.
        final PsiType psiType = attributeBase.getPsiType();
        return psiType != null ? psiType : AttributeType.getAttributeType(attributeBase).getDefaultPsiType(attributeBase);
    }

    @Nullable
    public static JavaTypeInfo getSubstitutedTypeInfo(PersistentAttribute attribute, final PersistenceModelBrowser browser, final Boolean forceKey) {
        PsiMember member = attribute.getPsiMember();
        return member == null ? null : getSubstitutedTypeInfo(attribute, browser, member.getProject(), PropertyUtilBase.getPropertyType(member), forceKey);
    }

    @Nullable
    public static JavaTypeInfo getSubstitutedTypeInfo(PersistentAttribute attribute, final PersistenceModelBrowser browser, @NotNull Project project,
                                                      @Nullable PsiType type, final Boolean forceKey) {
        final PsiElementFactory factory = JavaPsiFacade.getElementFactory(project);
        JavaTypeInfo result = PersistenceCommonUtil.getTypeInfo(type);

        PsiType realTypeParameter = null;
        if (!Boolean.FALSE.equals(forceKey)) {
            if (result.containerType != JavaContainerType.MAP) {
                // Forcing the key on a non-map type such as List<Order> yields null.
                if (Boolean.TRUE.equals(forceKey)) return null;
            } else {
                final GenericValue<PsiClass> mapKeyClass = attribute.getAttributeModelHelper().getMapKeyClass();
                PsiClass value = mapKeyClass.getValue();
                // A map-key-class that is a type parameter is ignored, since it names no concrete
                // type.
                if (value != null && !(value instanceof PsiTypeParameter)) realTypeParameter = factory.createType(value);
            }
        }
        PsiType realValueParameter = null;
        if (attribute instanceof PersistentRelationshipAttribute) {
            final PersistentRelationshipAttribute relAttr = (PersistentRelationshipAttribute) attribute;
            final GenericValue<PsiClass> targetEntityClass = relAttr.getTargetEntityClass();
            final PsiClass value = targetEntityClass.getValue();
            if (value != null) {
                realValueParameter = factory.createType(value);

                // The target class's entity is needed only for the primary-key fallback below.
                final PersistentObject entity = (PersistentObject) browser.queryPersistentObjects(value, PersistenceClassRoleEnum.ENTITY).findFirst();
                if (!Boolean.FALSE.equals(forceKey) && result.containerType == JavaContainerType.MAP) {
                    final GenericValue<PersistentAttribute> mapKey = relAttr.getAttributeModelHelper().getMapKey();
                    PersistentAttribute mapAttr = mapKey.getValue();
                    // The key comes from the named map-key attribute's type; for an annotation
                    // with a MapKey annotation present but no name given, it defaults to the
                    // target entity's primary key class.
                    final PsiType subKeyClass = mapAttr != null ? mapAttr.getPsiType() :
                            (entity instanceof PersistentEntityBase &&
                                             mapKey instanceof JamAttributeElement && ((JamAttributeElement) mapKey).getPsiElement() == null &&
                                             ((JamAttributeElement) mapKey).getParentAnnotationElement().getPsiElement() != null ?
                                     PersistenceCommonUtil.getPrimaryKeyClass((PersistentEntityBase) entity, browser) :
                                     null);
                    if (subKeyClass != null) {
                        realTypeParameter = subKeyClass;
                    }
                }
            }
        } else if (attribute instanceof PersistentCollectionAttribute) {
            // Element collections take their value type from the declared component type.
            final GenericValue<PsiType> componentType = ((PersistentCollectionAttribute) attribute).getComponentType();
            realValueParameter = componentType.getValue();
        }

        if (realTypeParameter != null || realValueParameter != null) {
            if (realTypeParameter != null && result.containerType == JavaContainerType.MAP && result.parameters.length > 1) {
                // Writes into the parameter array of the info from getTypeInfo; a map declared
                // Map<String, Object> with target entity Order and map-key class Long becomes
                // [Order, Long].
                result.parameters[1] = realTypeParameter;
            }
            if (realValueParameter != null) {
                if (JavaContainerType.isCollectionOrMap(result.containerType) && result.parameters.length > 0) {
                    result.parameters[0] = realValueParameter;
                } else {
                    // For a value that is not a collection or map, or a container with no
                    // parameters, the info is rebuilt around the target type with no parameters,
                    // as for a single-valued relationship.
                    result = new JavaTypeInfo(result.containerType, realValueParameter, new PsiType[0]);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("InnerClassTooDeeplyNested")
    @NotNull
    public static GenericDomValue<String> toGenericStringValue(@NotNull final Class<?> caller, @NotNull final Supplier<? extends GenericDomValue<?>> valueWrapper) {
        GenericDomValue value = (GenericDomValue) Proxy.newProxyInstance(
                caller.getClassLoader(), new Class[]{valueWrapper.get() instanceof GenericAttributeValue ? GenericAttributeValue.class : GenericDomValue.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        GenericDomValue<?> value = valueWrapper.get();
                        // setValue with one argument becomes setStringValue and getValue with no
                        // arguments returns the string value; every other call is forwarded by
                        // reflection to the current value.
                        if (args != null && args.length == 1 && "setValue".equals(method.getName())) {
                            ((GenericDomValue<String>) value).setStringValue((String) args[0]);
                            return null;
                        }
                        if (args == null && "getValue".equals(method.getName())) {
                            return value.getStringValue();
                        }
                        return method.invoke(value, args);
                    }
                });
        assert value != null;
        return value;
    }

    public static Collection<PsiMember> getAccessingMethodsFor(PsiElement element) {
        // Finds JVM declarations for the element's identifier and keeps only methods, converted
        // back to PSI; a null element gives an empty list.
        List<PsiMember> methods = new SmartList<>();
        if (element == null) {
            return methods;
        }

        final JvmPsiConversionHelper conversionHelper = JvmPsiConversionHelper.getInstance(element.getProject());
        for (JvmElement jvm : JvmDeclarationSearch.getElementsByIdentifier(element)) {
            if (!(jvm instanceof JvmMethod)) continue;

            methods.add(conversionHelper.convertMethod((JvmMethod) jvm));
        }
        return methods;
    }

    public static Collection<PsiMember> getCorrespondingFieldsFor(UParameter annotatedParameter) {
        // Matches the parameter with same-named fields of its containing class, so a constructor
        // parameter "name" maps to a field "name"; no class or no parameter name gives an empty
        // list.
        UClass uClass = UastUtils.getContainingUClass(annotatedParameter);
        String parameterName = annotatedParameter.getName();
        if (uClass == null || parameterName == null) return ContainerUtil.emptyList();

        return Arrays.stream(uClass.getFields())
                .filter(field -> parameterName.equals(field.getName()))
                .map(UField::getJavaPsi)
                .collect(Collectors.toList());
    }

    public static Collection<PsiClass> getEntityListenerClasses(@NotNull final Project project) {
        // Cached per project and recomputed after any PSI modification, so repeated calls between
        // edits avoid the annotation search.
        final Collection<PsiClass> cachedValue =
                CachedValuesManager.getManager(project).getCachedValue(project, () -> new CachedValueProvider.Result<>(
                        calculateEntityListenerClasses(project),
                        PsiModificationTracker.MODIFICATION_COUNT));
        return cachedValue;
    }

    public static UserResponse.AttributeInfo getTestUserResponse() {
        // Returns a fixed attribute: name "testName", type long, both flags false.
        return new UserResponse.AttributeInfo("testName", PsiType.LONG, false, false);
    }

    private static Collection<PsiClass> calculateEntityListenerClasses(final Project project) {
        // In dumb mode the indexes cannot be searched, so an empty set is returned, and it stays
        // cached until the next PSI modification.
        if (DumbService.isDumb(project)) {
            return Collections.emptySet();
        }

        final Set<PsiClass> result = new HashSet<>();
        // Covers both the javax and jakarta forms of the EntityListeners annotation; the package
        // prefix of each name decides which JavaeeType the annotation reference is read with.
        for (String anno : JpaAnnotationConstants.ENTITY_LISTENERS_ANNO.all()) {
            final PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(anno, GlobalSearchScope.allScope(project));
            if (psiClass != null && psiClass.isAnnotationType()) {
                // Only members annotated inside the project are searched, while the annotation
                // class itself may come from any library.
                for (PsiMember member : AnnotatedMembersSearch.search(psiClass, GlobalSearchScope.projectScope(project)).findAll()) {
                    for (JamClassAttributeElement elt : EntityListenerImpl.ENTITY_LISTENERS_CLASSES.getJam(PersistentObjectImpl
                            .getJavaeeAnnotationRef(JpaAnnotationConstants.ENTITY_LISTENERS_ANNO, member, anno.startsWith(JavaeeType.JAVAX.pkg) ? JavaeeType.JAVAX : JavaeeType.JAKARTA))) {
                        ContainerUtil.addIfNotNull(result, elt.getValue());
                    }
                }
            }
        }

        return result;
    }

    public static boolean isR2dbcAvailable(@Nullable Module module) {
        // True when the module's libraries contain the R2DBC SPI Statement class.
        return JavaLibraryUtils.hasLibraryClass(module, "io.r2dbc.spi.Statement");
    }

    public static AnActionEvent createEventWithContext(AnActionEvent e, PersistenceFacet facet, PersistencePackage persistencePackage) {
        // Layers the facet and unit over the original data context, so other data still resolves
        // through the parent; input event, place, presentation, action manager and modifiers are
        // copied unchanged.
        DataContext context = SimpleDataContext.builder()
                .add(PERSISTENCE_FACET, facet)
                .add(PERSISTENCE_UNIT, persistencePackage)
                .setParent(e.getDataContext())
                .build();
        return new AnActionEvent(e.getInputEvent(), context, e.getPlace(), e.getPresentation(), e.getActionManager(), e.getModifiers());
    }

    public static boolean isDataSourceSetUp(UClass psiClass, PersistenceClassRole... classRoles) {
        // Only the first non-null role is used; with none the answer is false.
        final PersistenceClassRole classRole = ContainerUtil.find(classRoles, it -> it != null);
        if (classRole == null) return false;

        final PsiFile containingFile = psiClass.getJavaPsi().getContainingFile();
        if (containingFile == null) return false;
        final Module module = ModuleUtilCore.findModuleForFile(containingFile);
        if (module == null) return false;
        // The facet is the first one the shared model browser reports for the class's file; a file
        // outside any module or facet gives false.
        final PersistenceFacet facet = PersistenceHelper.getHelper().getSharedModelBrowser().queryPersistenceFacets(containingFile).findFirst();
        if (facet == null) return false;
        return isDataSourceSetUp(facet, classRole);
    }

    public static boolean isDataSourceSetUp(PersistenceFacet facet, PersistenceClassRole classRole) {
        // True when the facet has a data source id assigned for the role's persistence unit.
        return facet.getDataSourceId(classRole.getPersistenceUnit()) != null;
    }

    public static boolean hasJpaAnnotation(UElement uElement) {
        // Only declarations are checked; for a simple setter the matching getter is examined
        // instead, and the result is true when any annotation's qualified name starts with the
        // javax or jakarta package prefix.
        if (!(uElement instanceof UDeclaration)) return false;

        if (uElement instanceof UMethod) {
            PsiMethod psiMethod = (PsiMethod) uElement.getJavaPsi();
            boolean isSetter = PropertyUtilBase.isSimplePropertySetter(psiMethod);
            if (isSetter) {
                String prop = PropertyUtilBase.getPropertyName(psiMethod);
                if (prop == null) return false;
                // The getter is searched as non-static, superclasses included; when none is found
                // the element becomes null and the result is false.
                PsiMethod psiGetter = PropertyUtilBase.findPropertyGetter(psiMethod.getContainingClass(), prop, false, true);
                uElement = UastContextKt.toUElement(psiGetter, UMethod.class);
            }
        }
        if (uElement == null) return false;
        return ((UDeclaration) uElement).getUAnnotations().stream().anyMatch(it -> {
            final String qName = it.getQualifiedName();
            if (qName == null) return false;
            // Any annotation under either package counts, not only persistence annotations.
            return qName.startsWith(JavaeeType.JAVAX.pkg) || qName.startsWith(JavaeeType.JAKARTA.pkg);
        });
    }
}
