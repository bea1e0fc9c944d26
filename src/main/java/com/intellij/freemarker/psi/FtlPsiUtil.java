/*
 * Static helpers shared by the FreeMarker PSI classes. They parse snippets into in-memory .ftl
 * files, turn Java PSI elements into FtlType values, and combine and query types that may be
 * composites. They also split qualified references into name chains and detect naming style.
 * Parsing wraps text in `${...}` and takes the element after the interpolation start;
 * parseQualifiedReference and splitVarNames build reference chains on that. addAllTypeComponents
 * flattens composite types, and mergeTypes, getAllTypeComponents and isAssignableToClass rely on
 * it.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.FtlDirective;
import com.intellij.freemarker.psi.directives.FtlListDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlFileType;
import com.intellij.freemarker.psi.variables.FtlCompositeType;
import com.intellij.freemarker.psi.variables.FtlMethodType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.GenericsUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.psi.impl.beanProperties.BeanProperty;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("UnusedDeclaration")
public final class FtlPsiUtil {
    @NotNull
    public static PsiElement parseFtlExpression(@NonNls String text, Project project) {
        // Wrapping the text as an interpolation makes it parse as an expression. The root's first
        // child is the interpolation, its first child is the start token, and the sibling after
        // that token is the expression; requireNonNull throws if nothing follows the token.
        FtlXmlRootTag rootTag = parseFtlFile("${" + text + '}', project);
        PsiElement interpolation = rootTag.getFirstChild();
        PsiElement elStart = interpolation.getFirstChild();
        return Objects.requireNonNull(elStart.getNextSibling());
    }

    public static FtlXmlRootTag parseFtlFile(@NonNls String text, Project project) {
        // The file name is arbitrary; the file is built from text with the FreeMarker file type
        // and lives only in memory.
        FtlFile file = (FtlFile) PsiFileFactory.getInstance(project).createFileFromText("a.ftl", FtlFileType.INSTANCE, text);
        return file.getRootTag();
    }

    /**
     * Template variables keep their own type and Java methods become method types. Fields,
     * parameters and bean properties get their declared type after substitution, with wildcards
     * removed; for example, List<? extends T> with T mapped to Number yields List<Number>. Any
     * other element yields null.
     */
    public static FtlType getFtlTypeByPsiElement(PsiElement element, PsiSubstitutor substitutor) {
        if (element instanceof FtlVariable) {
            return ((FtlVariable) element).getType();
        } else if (element instanceof PsiMethod) {
            return new FtlMethodType((PsiMethod) element, substitutor);
        } else if (element instanceof PsiVariable) {
            return FtlPsiType.wrap(GenericsUtil.eliminateWildcards(substitutor.substitute(((PsiVariable) element).getType())));
        } else if (element instanceof BeanProperty) {
            return FtlPsiType.wrap(GenericsUtil.eliminateWildcards(substitutor.substitute(((BeanProperty) element).getPropertyType())));
        }
        return null;
    }

    @Nullable
    public static PsiClass resolveClassInType(@Nullable FtlType type) {
        PsiType psiType = extractPsiType(type);
        // Only class types resolve to a PsiClass; primitives, arrays and FtlTypes that carry no
        // Java type give null.
        return psiType instanceof PsiClassType ? ((PsiClassType) psiType).resolve() : null;
    }

    @Nullable
    public static PsiType extractPsiType(@Nullable FtlType type) {
        FtlPsiType ftlPsiType = asInstanceOf(type, FtlPsiType.class);
        return ftlPsiType == null ? null : ftlPsiType.getPsiType();
    }

    @Nullable
    public static <T extends FtlType> T asInstanceOf(@Nullable FtlType type, Class<T> aClass) {
        // Null-tolerant wrapper over FtlType.asInstanceOf.
        return type == null ? null : type.asInstanceOf(aClass);
    }

    @Nullable
    public static FtlType mergeTypes(@Nullable FtlType type1, @Nullable FtlType type2) {
        // The hash set drops duplicates, so merging a type with itself returns it alone. Merging
        // composite {A,B} with C gives a composite {A,B,C} whose order follows set iteration, and
        // two nulls give null.
        Set<FtlType> set = new HashSet<>();
        addAllTypeComponents(type1, set);
        addAllTypeComponents(type2, set);
        return set.isEmpty() ? null : set.size() == 1 ? set.iterator().next() : new FtlCompositeType(set.toArray(new FtlType[0]));
    }

    public static void addAllTypeComponents(FtlType type, Collection<? super FtlType> set) {
        // Flattens one level: a composite contributes its components, any other non-null type is
        // added as is, and null adds nothing.
        if (type instanceof FtlCompositeType) {
            ContainerUtil.addAll(set, ((FtlCompositeType) type).getComponents());
        } else {
            ContainerUtil.addIfNotNull(set, type);
        }
    }

    public static <T extends FtlType> List<T> getAllTypeComponents(@Nullable FtlType type, Class<T> aClass) {
        List<FtlType> set = new SmartList<>();
        addAllTypeComponents(type, set);
        // Keeps only the components that are instances of aClass, for example the FtlPsiType parts
        // of a composite.
        return ContainerUtil.findAll(set, aClass);
    }

    public static boolean isNumeric(@Nullable FtlType qualifierType, @NotNull PsiElement context) {
        if (qualifierType == null) return false;
        FtlPsiType type = qualifierType.asInstanceOf(FtlPsiType.class);
        if (type == null) return false;

        PsiType psiType = type.getPsiType();
        // Types convertible to double, such as int or long, pass here; others, such as BigDecimal,
        // pass only if assignable to java.lang.Number.
        if (PsiType.DOUBLE.isConvertibleFrom(psiType)) {
            return true;
        }
        return JavaPsiFacade.getElementFactory(context.getProject()).createTypeFromText(CommonClassNames.JAVA_LANG_NUMBER, context).isAssignableFrom(psiType);
    }

    public static boolean isAssignableToClass(@Nullable FtlType type, @NonNls String qName) {
        // True if any Java-typed component of a possibly composite type inherits from the named
        // class.
        return getAllTypeComponents(type, FtlPsiType.class).stream().anyMatch(it -> InheritanceUtil.isInheritor(it.getPsiType(), qName));
    }

    public static String @Nullable [] splitVarNames(String ref, Project project) {
        // Empty or null text yields one empty name without parsing.
        if (StringUtil.isEmpty(ref)) return new String[] {""};
        return splitVarNames(parseQualifiedReference(ref, project));
    }

    @Nullable
    public static FtlQualifiedReference parseQualifiedReference(String ref, Project project) {
        // Same wrapping as parseFtlExpression, but it returns null instead of failing when the
        // parse yields no interpolation or start token.
        FtlXmlRootTag rootTag = parseFtlFile("${" + ref + '}', project);
        PsiElement interpolation = rootTag.getFirstChild();
        if (interpolation == null) return null;
        PsiElement elStart = interpolation.getFirstChild();
        if (elStart == null) return null;
        return getReference(elStart.getNextSibling());
    }

    @Nullable
    public static FtlQualifiedReference getReference(PsiElement expression) {
        // Only plain references and index expressions carry a qualified reference; any other
        // expression gives null.
        if (expression instanceof FtlReferenceExpression) {
            return ((FtlReferenceExpression) expression).getReference();
        }
        if (expression instanceof FtlIndexExpression) {
            return ((FtlIndexExpression) expression).getQualifiedReference();
        }
        return null;
    }

    public static String @Nullable [] splitVarNames(@Nullable FtlQualifiedReference reference) {
        if (reference == null) return null;
        // Walks from the last name back through the qualifiers, prepending each name, so `a.b.c`
        // yields ["a","b","c"]. The walk succeeds at an unqualified name or a special hash, which
        // is left out. It returns null if a name is missing or a qualifier is neither a reference
        // nor an index expression.
        LinkedList<String> names = new LinkedList<>();
        do {
            String referenceName = reference.getReferenceName();
            if (referenceName == null) return null;
            names.addFirst(referenceName);
            FtlReferenceQualifier qualifier = reference.getReferenceQualifier();
            if (qualifier == null || isSpecialVarHash(qualifier)) {
                return ArrayUtilRt.toStringArray(names);
            }
            reference = getReference(qualifier);
        } while (reference != null);
        return null;
    }

    private static boolean isSpecialVarHash(FtlReferenceQualifier qualifier) {
        @NonNls String text = qualifier.getText();
        // A qualifier with exactly one of these texts ends the chain, so `.vars.x` splits to
        // ["x"].
        return ".vars".equals(text) || ".data_model".equals(text) || ".main".equals(text);
    }

    public static boolean isValidVariableName(String name) {
        // Accepts `*`, `**` and `@@` as they stand, identifiers prefixed by `@@` or `@`, plain
        // Java identifiers, and identifiers after a single leading dot. For example, `@@text` and
        // `.now` pass, while `@` and `.` alone fail.
        if ("*".equals(name) || "**".equals(name) || "@@".equals(name)) return true;
        if (name.startsWith("@@")) {
            return StringUtil.isJavaIdentifier(name.substring(2));
        } else if (name.startsWith("@")) {
            return StringUtil.isJavaIdentifier(name.substring(1));
        }
        return StringUtil.isJavaIdentifier(name) ||
                name.length() > 1 && name.charAt(0) == '.' &&
                        StringUtil.isJavaIdentifier(name.substring(1));
    }

    public static boolean isUsingCamelCase(@NotNull FtlFile _file) {
        // The result is cached on the original file and depends on that file, so it is recomputed
        // after the file changes.
        @NotNull PsiFile file = _file.getOriginalFile();
        return CachedValuesManager.getCachedValue(file, new CachedValueProvider<>() {
            @NotNull
            public Result<Boolean> compute() {
                // The first built-in name, dot-prefixed variable, directive name or ftl/setting
                // option name containing an uppercase letter makes the answer true.
                for (PsiElement element : SyntaxTraverser.psiTraverser(file)) {
                    String name = getFtlName(element);
                    if (name != null && StringUtil.hasUpperCaseChar(name)) {
                        return Result.create(true, file);
                    }
                }
                return Result.create(false, file);
            }

            private String getFtlName(PsiElement element) {
                if (element instanceof FtlBuiltIn) {
                    return ((FtlBuiltIn) element).getBuiltInName();
                } else if (element instanceof FtlReferenceExpression) {
                    String name = ((FtlReferenceExpression) element).getReference().getReferenceName();
                    // Only dot-prefixed names such as `.dataModel` count; ordinary variable names
                    // are ignored.
                    return name != null && name.startsWith(".") ? name : null;
                } else if (element instanceof FtlDirective) {
                    PsiElement name = ((FtlDirective) element).getStartTagNameElement();
                    // Uses the start tag text as written, and only for directives whose name is
                    // recognized (getDirectiveName is non-null).
                    return name != null && ((FtlDirective) element).getDirectiveName() != null ? name.getText() : null;
                } else if (element instanceof FtlNameValuePair && element.getParent() instanceof FtlDirective &&
                        Arrays.asList("ftl", "setting").contains(((FtlDirective) element.getParent()).getDirectiveName())) {
                    return ((FtlNameValuePair) element).getName();
                }
                return null;
            }
        });
    }

    @Nullable
    public static String camelToSnakeCase(@Nullable String name) {
        if (name != null && StringUtil.hasUpperCaseChar(name)) {
            // A leading dot is kept and not split. For example, `.dataModel` becomes `.data_model`
            // and `outputFormat` becomes `output_format`; names with no uppercase letter return
            // null.
            int prefixLength = name.startsWith(".") ? 1 : 0;
            return name.substring(0, prefixLength) + StringUtil.join(NameUtil.nameToWordsLowerCase(name.substring(prefixLength)), "_");
        }
        return null;
    }

    public static boolean hasFtlViewProvider(@NotNull PsiFile file) {
        // Checks the view provider's base language, so files whose main language is FreeMarker or
        // a kind of it count.
        return file.getViewProvider().getBaseLanguage().isKindOf(FtlLanguage.INSTANCE);
    }

    @Nullable
    public static FtlType getFunExprInputType(@NotNull FtlExpression expr) {
        PsiElement parent = expr.getParent();
        // Applies only when expr is an argument of a call on a built-in, for example a lambda in
        // `seq?filter(x -> ...)`. The input type is then the element type of the built-in's
        // qualifier.
        if (parent instanceof FtlArgumentList && parent.getParent() instanceof FtlMethodCallExpression) {
            FtlExpression methodExpression = ((FtlMethodCallExpression) parent.getParent()).getMethodExpression();
            if (methodExpression instanceof FtlBuiltIn) {
                return FtlListDirective.getComponentType(((FtlBuiltIn) methodExpression).getQualifierType());
            }
        }
        return null;
    }

}
