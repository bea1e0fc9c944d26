package com.intellij.spring.mvc.model.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.semantic.SemKey;
import com.intellij.spring.mvc.jam.RequestMethod;

import java.util.List;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A request mapping by a custom annotation that is itself annotated with {@code @RequestMapping} (such as
 * {@code @GetMapping}): its own paths, else those of the {@code @RequestMapping} on its declaration, whose methods it
 * takes.
 */
public abstract class CustomRequestMapping<T extends PsiMember> extends SpringRequestMapping<T> {
  private final String myAnnotationName;
  /**
   * Not final: the meta consumer replaces it after construction, and getAnnotation reads the
   * annotation by the current meta's name.
   */
  private JamAnnotationMeta myMeta;

  protected CustomRequestMapping(@NotNull String annotationName, @NotNull T member) {
    super(member);
    myAnnotationName = annotationName;
    // Until a consumer sets another meta, the mapping is read through the custom annotation's own
    // name.
    myMeta = new JamAnnotationMeta(annotationName);
  }

  /** The meta of the custom annotation the mapping is read through. */
  public @NotNull JamAnnotationMeta getAnnotationMeta() {
    return myMeta;
  }

  @Override
  protected @Nullable PsiAnnotation getAnnotation() {
    return getPsiElement().getAnnotation(myMeta.getAnnoName());
  }

  @Override
  public @NotNull List<String> getUrls() {
    List<String> urls = super.getUrls();
    // A custom annotation with no own path, such as a bare @GetMapping, takes the paths of the
    // @RequestMapping on its declaration.
    return urls.isEmpty() ? getUrls(getDefinition()) : urls;
  }

  @Override
  public @NotNull List<RequestMethod> getMethods() {
    List<RequestMethod> methods = super.getMethods();
    // The methods work the same way: with no own method attribute, @GetMapping yields the GET of
    // the @RequestMapping on its declaration.
    return methods.isEmpty() ? getMethods(getDefinition()) : methods;
  }

  /** The {@code @RequestMapping} on the custom annotation's declaration, null when the declaration is not found. */
  private @Nullable PsiAnnotation getDefinition() {
    // Looked up by the stored annotation name, not the meta's, across the project's whole scope,
    // and again on every call.
    PsiClass annotationType = JavaPsiFacade.getInstance(getPsiElement().getProject())
      .findClass(myAnnotationName, GlobalSearchScope.allScope(getPsiElement().getProject()));
    return annotationType == null ? null : annotationType.getAnnotation(REQUEST_MAPPING);
  }

  /** Gives the mapping the meta it is read through (the custom annotation's, or the one its aliases make). */
  private static <M extends CustomRequestMapping<?>> BiConsumer<M, JamAnnotationMeta> metaConsumer() {
    // The cast gives access to the private field through the generic mapping type. The meta
    // consumer is the only writer after construction.
    return (mapping, meta) -> ((CustomRequestMapping<?>)mapping).myMeta = meta;
  }

  /** A controller class mapped by a custom annotation. */
  public static class ClassMapping extends CustomRequestMapping<PsiClass> {
    /**
     * Class and method mappings use separate keys, so both can exist under one annotation name.
     */
    public static final SemKey<JamMemberMeta<?, ?>> META_KEY = SemKey.createKey("CustomRequestMapping.ClassMapping.META");
    public static final SemKey<ClassMapping> JAM_KEY = SemKey.createKey("CustomRequestMapping.ClassMapping");

    public ClassMapping(@NotNull String annotationName, @NotNull PsiClass psiClass) {
      super(annotationName, psiClass);
    }

    public static BiConsumer<ClassMapping, JamAnnotationMeta> createMetaConsumer() {
      return metaConsumer();
    }
  }

  /** A handler method mapped by a custom annotation. */
  public static class MethodMapping extends CustomRequestMapping<PsiMethod> {
    public static final SemKey<JamMemberMeta<?, ?>> META_KEY = SemKey.createKey("CustomRequestMapping.MethodMapping.META");
    public static final SemKey<MethodMapping> JAM_KEY = SemKey.createKey("CustomRequestMapping.MethodMapping");

    public MethodMapping(@NotNull String annotationName, @NotNull PsiMethod method) {
      super(annotationName, method);
    }

    public static BiConsumer<MethodMapping, JamAnnotationMeta> createMetaConsumer() {
      return metaConsumer();
    }
  }
}
