/*
 * Provides IDE helpers for Thymeleaf templates: library and namespace detection, lookup of
 * Thymeleaf attributes on tags, climbing enclosing tags for expressions injected into attributes
 * such as object, each, fragment or with, collecting templates pulled in by include, replace or
 * insert, and building variables from calls to a method. Every parent-tag lookup goes through
 * processParentTagExpressions, which starts at the XML attribute hosting the injected expression
 * file and walks up the tag tree. Each matching attribute's parsed expression is read through
 * getAttributeExpression. Namespace checks come from the dialects registered for the project, and
 * getInitVariables results are cached per method until any PSI change.
 */
package com.intellij.thymeleaf.lang.support.utils;

import com.intellij.codeInspection.dataFlow.StringExpressionHelper;
import com.intellij.jam.JavaLibraryUtils;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlProlog;
import com.intellij.psi.xml.XmlTag;
import com.intellij.thymeleaf.constants.ThymeleafNamespaceConstants;
import com.intellij.thymeleaf.dialects.ThymeleafDialect;
import com.intellij.thymeleaf.dialects.ThymeleafDialects;
import com.intellij.thymeleaf.lang.ThymeleafExpressionsFileType;
import com.intellij.thymeleaf.lang.injectors.ThymeleafExpressionsInjector;
import com.intellij.thymeleaf.lang.psi.ThymesElExpression;
import com.intellij.thymeleaf.lang.psi.ThymesPathTemplateSelector;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateName;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateNameSelectorExpression;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateSelectionExpression;
import com.intellij.thymeleaf.lang.support.beans.ThymeleafRenameableImplicitVariable;
import com.intellij.thymeleaf.lang.support.beans.ThymeleafVariable;
import com.intellij.thymeleaf.references.ThymeleafFakeRenameableReferenceProvider;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thymeleaf common helpers for searching included files and other utils.
 */
public final class ThymeleafCommonUtil {

    /**
     * The library counts as present when the dialect interface class can be found among the
     * project's libraries.
     */
    public static boolean hasThymeleafLibrary(Project project) {
        return JavaLibraryUtils.hasLibraryClass(project, "org.thymeleaf.dialect.IDialect");
    }

    public static String @NotNull [] getThymeleafNamespaces(@NotNull Project project) {
        // A set is used so that a namespace shared by several dialects appears once; the array's
        // order follows the HashSet and is not stable.
        Set<String> uris = new HashSet<>();
        for (ThymeleafDialect dialect : ThymeleafDialects.getDialects(project)) {
            ContainerUtil.addAll(uris, dialect.getNamespaces());
        }
        return ArrayUtilRt.toStringArray(uris);
    }

    @Nullable
    public static ThymesElExpression findObjectExpression(@NotNull PsiElement expression) {
        return findParentTagExpression(expression, "object");
    }

    @NotNull
    public static Collection<ThymesElExpression> findEachExpressions(@NotNull PsiElement expression) {
        // Results run from the innermost enclosing tag outwards.
        return findAllParentTagExpressions(expression, "each");
    }

    @Nullable
    public static ThymesElExpression findFragmentExpression(@NotNull PsiElement expression) {
        return findParentTagExpression(expression, "fragment");
    }

    @Nullable
    public static ThymesElExpression findFirstParentTagsExpression(@NotNull PsiElement expression, String @NotNull ... attrNames) {
        // On a single tag the names are tried in the order given, so the earlier name wins. A
        // nearer tag always wins over a farther one.
        CommonProcessors.FindFirstProcessor<ThymesElExpression> findFirst = new CommonProcessors.FindFirstProcessor<>();
        processParentTagExpressions(expression, Arrays.asList(attrNames), findFirst);
        return findFirst.getFoundValue();
    }

    @NotNull
    public static Collection<ThymesElExpression> findWithExpressions(@NotNull PsiElement expression) {
        return findAllParentTagExpressions(expression, "with");
    }

    @Nullable
    public static ThymesElExpression findParentTagExpression(@NotNull PsiElement expression, @NotNull String attrName) {
        CommonProcessors.FindFirstProcessor<ThymesElExpression> findFirst = new CommonProcessors.FindFirstProcessor<>();
        processParentTagExpressions(expression, Collections.singleton(attrName), findFirst);
        return findFirst.getFoundValue();
    }

    @NotNull
    private static Collection<ThymesElExpression> findAllParentTagExpressions(@NotNull PsiElement expression, @NotNull String attrName) {
        // Despite the variable name, this processor keeps every expression found rather than
        // stopping at the first.
        CommonProcessors.CollectProcessor<ThymesElExpression> findFirst = new CommonProcessors.CollectProcessor<>();
        processParentTagExpressions(expression, Collections.singleton(attrName), findFirst);
        return findFirst.getResults();
    }

    /**
     * Returns false only when the processor asks to stop. It returns true otherwise, including
     * when the expression is not inside an injected attribute.
     */
    private static boolean processParentTagExpressions(@NotNull PsiElement expression,
                                                       @NotNull Collection<String> attrNames,
                                                       @NotNull Processor<? super ThymesElExpression> processor) {
        XmlAttribute contextAttribute = getContextAttribute(expression);
        if (contextAttribute != null) {
            XmlTag xmlTag = PsiTreeUtil.getParentOfType(contextAttribute, XmlTag.class);
            if (xmlTag != null) {
                // If the expression itself sits in one of the searched attributes, start from the parent tag
                // so that the attribute does not match itself.
                xmlTag = attrNames.contains(getLocalName(contextAttribute)) ? xmlTag.getParentTag() : xmlTag;
                while (xmlTag != null) {
                    for (String attrName : attrNames) {
                        XmlAttribute attribute = getAttribute(attrName, xmlTag);
                        if (attribute != null) {
                            // An attribute whose value holds no ThymesElExpression is ignored, and
                            // the climb carries on to outer tags.
                            ThymesElExpression thymesElExpression = getAttributeExpression(attribute, ThymesElExpression.class);
                            if (thymesElExpression != null && !processor.process(thymesElExpression)) {
                                return false;
                            }
                        }
                    }
                    xmlTag = xmlTag.getParentTag();
                }
            }
        }
        return true;
    }

    /**
     * Returns the XML attribute hosting the injected file that contains the given expression, if any.
     */
    @Nullable
    public static XmlAttribute getContextAttribute(@NotNull PsiElement expression) {
        PsiFile containingFile = expression.getContainingFile();
        if (containingFile != null) {
            // The injected file's context is the host element in the XML file; when there is no
            // context, the expression is not injected and null is returned.
            PsiElement context = containingFile.getContext();
            if (context != null) {
                return PsiTreeUtil.getParentOfType(context, XmlAttribute.class);
            }
        }
        return null;
    }

    private static String getLocalName(@NotNull XmlAttribute contextAttribute) {
        // Uses the name the injector derives for HTML5-style attributes when it yields one;
        // otherwise it falls back to the plain local name.
        String attrNameHtml5 = ThymeleafExpressionsInjector.getThymeleafAttrNameHtml5(contextAttribute);
        return attrNameHtml5 != null ? attrNameHtml5 : contextAttribute.getLocalName();
    }

    /**
     * @return the Thymeleaf attribute or its data-prefixed form from the specified tag.
     */
    @Nullable
    public static XmlAttribute getAttribute(@NotNull String attrName, @NotNull XmlTag xmlTag) {
        // Namespaced attributes come first, tried against each URI in THYMELEAF_URIS in order.
        XmlAttribute attribute = findThymeleafAttribute(xmlTag, attrName);
        if (attribute != null) return attribute;

        String prefixByNamespace = getPrefixByThymeleafNamespace(xmlTag);
        if (prefixByNamespace != null) {
            // This is the fallback for data attributes. For example, prefix "th" with attrName
            // "each" looks up "data-th-each". The prefix comes from a declared Thymeleaf
            // namespace, or is "th" when the prolog mentions Thymeleaf.
            return xmlTag.getAttribute("data-" + prefixByNamespace + "-" + attrName);
        }

        return null;
    }

    @Nullable
    public static <T> T getAttributeExpression(@NotNull XmlAttribute attribute, final Class<T> expressionOfType) {
        // A Ref holds the result because the lambda below cannot assign a local variable.
        final Ref<T> ref = Ref.create();
        InjectedLanguageManager manager = InjectedLanguageManager.getInstance(attribute.getProject());

        XmlAttributeValue valueElement = attribute.getValueElement();
        if (valueElement != null) {
            // Only injected files of the Thymeleaf expressions type are inspected, and only their
            // direct children. The first matching child of each file is kept, and if several
            // injected files match, the last one enumerated overwrites the rest.
            manager.enumerate(valueElement, (injectedPsi, places) -> {
                if (injectedPsi.getFileType() instanceof ThymeleafExpressionsFileType) {
                    for (PsiElement child : injectedPsi.getChildren()) {
                        if (expressionOfType.isInstance(child)) {
                            ref.set(expressionOfType.cast(child));
                            break;
                        }
                    }
                }
            });
        }
        return ref.get();
    }

    //
    // Templates selection stuff
    //

    @NotNull
    public static List<PsiFile> findIncludedFiles(@NotNull XmlFile templateFile) {
        List<PsiFile> files = new SmartList<>();

        // Multiple template selections can reference the same file, which is then added more than
        // once.
        for (ThymesTemplateSelectionExpression expression : collectTemplateSelections(templateFile)) {
            for (ThymesElExpression elExpression : expression.getElExpressionList()) {
                // Only template-name selector expressions are followed. References that do not
                // resolve, or resolve to something other than a file, are dropped.
                if (elExpression instanceof ThymesTemplateNameSelectorExpression) {
                    ThymesPathTemplateSelector pathTemplateSelector = ((ThymesTemplateNameSelectorExpression) elExpression).getPathTemplateSelector();
                    ThymesTemplateName reference = getTemplateNameReference(pathTemplateSelector);
                    if (reference != null) {
                        PsiElement resolve = reference.resolve();
                        if (resolve instanceof PsiFile) {
                            files.add((PsiFile) resolve);
                        }
                    }
                }
            }
        }

        return files;
    }

    @Nullable
    private static ThymesTemplateName getTemplateNameReference(@Nullable ThymesPathTemplateSelector templateSelector) {
        // A null selector, or one with an empty name list, yields no reference.
        if (templateSelector == null) return null;
        List<ThymesTemplateName> templateNameList = templateSelector.getTemplateNameList();
        if (templateNameList.size() > 0) {
            // The last name of the path is taken. For example, a selector with three template
            // names returns the third.
            return templateNameList.get(templateNameList.size() - 1);
        }
        return null;
    }

    @NotNull
    private static List<ThymesTemplateSelectionExpression> collectTemplateSelections(@NotNull XmlFile templateFile) {
        final List<ThymesTemplateSelectionExpression> templateSelectExpressions = new ArrayList<>();
        // The recursive visitor reaches attributes on every nested tag, not just the root's.
        templateFile.acceptChildren(new XmlRecursiveElementVisitor() {
            @Override
            public void visitXmlAttribute(XmlAttribute attribute) {
                if (isThymeleafTemplateSelectAttribute(attribute, "include")
                    || isThymeleafTemplateSelectAttribute(attribute, "replace")
                    || isThymeleafTemplateSelectAttribute(attribute, "insert")) {
                    ContainerUtil.addIfNotNull(templateSelectExpressions,
                        getAttributeExpression(attribute, ThymesTemplateSelectionExpression.class));
                }
            }

            private boolean isThymeleafTemplateSelectAttribute(XmlAttribute attribute, String inclusionType) {
                String localName = attribute.getLocalName();
                // Both checks must pass: the local name must equal the type or end with "-" plus
                // the type, as in "data-th-include". The name the injector resolves must also
                // equal the type exactly.
                return (localName.equals(inclusionType) || localName.endsWith("-" + inclusionType))
                    && inclusionType.equals(ThymeleafExpressionsInjector.getThymeleafAttrName(attribute));
            }
        });
        return templateSelectExpressions;
    }

    public static Map<String, ThymeleafVariable> getInitVariables(@NotNull PsiMethod psiMethod) {
        // The map is cached on the method and rebuilt after any PSI modification, because usages
        // anywhere in the project can change it.
        return CachedValuesManager.getCachedValue(psiMethod, () -> {
            Map<String, ThymeleafVariable> set = new ConcurrentHashMap<>();
            MethodReferencesSearch.search(psiMethod, GlobalSearchScope.allScope(psiMethod.getProject()), true).forEach((PsiReference psiReference) -> {
                PsiMethodCallExpression methodCallExpression = PsiTreeUtil.getParentOfType(psiReference.getElement(), PsiMethodCallExpression.class);
                if (methodCallExpression != null) {
                    PsiExpression[] expressions = methodCallExpression.getArgumentList().getExpressions();
                    // Only two-argument calls are used. The first argument must evaluate to a
                    // constant string, which gives the variable name and the element holding it,
                    // and the second argument supplies the type.
                    if (expressions.length == 2) {
                        Pair<PsiElement, String> evaluatedExpression = StringExpressionHelper.evaluateExpression(expressions[0]);
                        if (evaluatedExpression != null) {
                            PsiElement psiExpression = evaluatedExpression.getFirst();
                            String name = evaluatedExpression.getSecond();
                            PsiType type = expressions[1].getType();
                            // Usages whose name cannot be evaluated or whose value has no type are
                            // skipped.
                            if (name != null && type != null) {
                                if (psiExpression instanceof PsiLiteral) {
                                    // A literal name is wrapped in a renameable fake element, so
                                    // the variable is built as a renameable implicit variable. Any
                                    // other source expression becomes a plain variable pointing at
                                    // it.
                                    RenameableFakePsiElement renamebaleElement = ThymeleafFakeRenameableReferenceProvider.getOrCreateRenamebaleFakeElement((PsiLiteral) psiExpression);
                                    // When the same name is registered by several calls, the entry
                                    // from the call processed last replaces earlier ones.
                                    set.put(name, new ThymeleafRenameableImplicitVariable(name, type, renamebaleElement));
                                } else {
                                    set.put(name, new ThymeleafVariable(name, type, psiExpression));
                                }
                            }
                        }
                    }
                }
                // Returning true keeps the search going through all usages.
                return true;
            });
            return CachedValueProvider.Result.create(set, PsiModificationTracker.MODIFICATION_COUNT);
        });
    }

    @Nullable
    public static String getPrefixByThymeleafNamespace(@NotNull XmlTag tag) {
        // Returns the prefix of the first Thymeleaf namespace declared in scope. Because the
        // namespace order is not stable, which prefix wins is not fixed when two Thymeleaf
        // namespaces are bound to different prefixes.
        for (String uri : getThymeleafNamespaces(tag.getProject())) {
            String prefixByNamespace = tag.getPrefixByNamespace(uri);
            if (prefixByNamespace != null) {
                return prefixByNamespace;
            }
        }
        // Without any declared namespace, a default prefix may still come from the document
        // prolog.
        return getDefaultPrefixIfThymeleafPrologDefined(tag);
    }

    @Nullable
    private static String getDefaultPrefixIfThymeleafPrologDefined(XmlTag tag) {
        PsiFile file = tag.getContainingFile();
        if (file instanceof XmlFile) {
            XmlDocument document = ((XmlFile) file).getDocument();
            if (document != null) {
                XmlProlog prolog = document.getProlog();
                if (prolog != null) {
                    String text = prolog.getText();
                    // This is a plain text search of the whole prolog, such as a DOCTYPE. Any
                    // mention of the Thymeleaf site makes "th" the default prefix.
                    if (text.contains("www.thymeleaf.org")) {
                        return "th";
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public static String getPrefixByThymeleafNamespace(@NotNull XmlTag tag, String @NotNull ... uris) {
        // Unlike the overload above, only the given URIs are tried, in order, with no prolog
        // fallback. Empty input returns null.
        for (String uri : uris) {
            String prefixByNamespace = tag.getPrefixByNamespace(uri);
            if (prefixByNamespace != null) {
                return prefixByNamespace;
            }
        }
        return null;
    }

    public static boolean isThymeleafPrefix(XmlTag context, String prefixByQualifiedName) {
        // The prefix counts as Thymeleaf when it maps to a Thymeleaf namespace. It also counts
        // when it is literally "th", has no declared namespace (null or blank), and the library is
        // on the classpath.
        String namespaceByPrefix = context.getNamespaceByPrefix(prefixByQualifiedName);
        return isThymeleafNamespace(namespaceByPrefix, context.getProject())
            || "th".equals(prefixByQualifiedName) &&
               StringUtil.isEmptyOrSpaces(namespaceByPrefix) && 
               hasThymeleafLibrary(context.getProject());
    }

    public static boolean isThymeleafNamespace(@NotNull String ns, @Nullable Project project) {
        // While indexes are being built, dialects are not consulted, and only the implicit
        // namespaces are recognised.
        if (project != null && !DumbService.isDumb(project)) {
            for (String uri : getThymeleafNamespaces(project)) {
                if (uri.equals(ns)) {
                    return true;
                }
            }
        }
        return ThymeleafDialects.getImplicitNamespaces().contains(ns);
    }

    @Nullable
    public static XmlAttribute findThymeleafAttribute(@NotNull XmlTag tag, @NotNull String attrName) {
        // Uses the built-in Thymeleaf URI list.
        return findThymeleafAttribute(tag, attrName, ThymeleafNamespaceConstants.THYMELEAF_URIS);
    }

    @Nullable
    public static XmlAttribute findThymeleafAttribute(@NotNull XmlTag tag, @NotNull String attrName, String... uris) {
        // The first URI under which the tag has the attribute wins. An empty array returns null.
        for (String uri : uris) {
            XmlAttribute attribute = tag.getAttribute(attrName, uri);
            if (attribute != null) return attribute;
        }
        return null;
    }
}
