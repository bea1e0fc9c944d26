// Stand-in for the IDE platform's JamService: only what this project calls; a project service, and with none the
// metas alone make JAM elements; keyed queries ask the SemService.
package com.intellij.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

public class JamService {
  private final Project myProject;

  public JamService() {
    this(null);
  }

  public JamService(Project project) {
    myProject = project;
  }

  public static JamService getJamService(Project project) {
    JamService service = project == null ? null : project.getService(JamService.class);
    return service != null ? service : new JamService(project);
  }

  /** The JAM element of the key on the element, from the semantic providers. */
  public <T extends JamElement> T getJamElement(com.intellij.semantic.SemKey<T> key, com.intellij.psi.PsiElement element) {
    List<T> elements = semElements(key, element);
    return elements.isEmpty() ? null : elements.get(0);
  }

  /** What the function makes of each element the search finds in the scope carrying the annotation. */
  private <E, T> List<T> annotated(String annoName, GlobalSearchScope scope,
                                   java.util.function.BiFunction<com.intellij.psi.PsiClass, GlobalSearchScope, com.intellij.util.Query<E>> search,
                                   java.util.function.Function<? super E, ? extends java.util.Collection<? extends T>> jam) {
    com.intellij.psi.PsiClass annotation = com.intellij.psi.JavaPsiFacade.getInstance(myProject).findClass(annoName, scope);
    List<T> result = new java.util.ArrayList<>();
    if (annotation != null) for (E element : search.apply(annotation, scope).findAll()) result.addAll(jam.apply(element));
    return result;
  }

  private <T> List<T> semElements(com.intellij.semantic.SemKey<T> key, com.intellij.psi.PsiElement element) {
    return com.intellij.semantic.SemService.getSemService(element.getProject()).getSemElements(key, element);
  }

  /** The JAM element the meta makes of the member; null when it makes none. */
  public <T> T getJamElement(com.intellij.psi.PsiElement member, com.intellij.jam.reflect.JamMemberMeta<?, T> meta) {
    return getJamElement(member, new com.intellij.jam.reflect.JamMemberMeta[]{meta});
  }

  /** The first JAM element one of the metas makes of the member (a class meta of classes only, a method meta of methods). */
  @SuppressWarnings("unchecked")
  public <T> T getJamElement(com.intellij.psi.PsiElement member, com.intellij.jam.reflect.JamMemberMeta... metas) {
    if (!(member instanceof com.intellij.psi.PsiModifierListOwner owner)) return null;
    for (com.intellij.jam.reflect.JamMemberMeta meta : metas) {
      if (meta instanceof JamClassMeta && !(owner instanceof com.intellij.psi.PsiClass) ||
          meta instanceof com.intellij.jam.reflect.JamMethodMeta && !(owner instanceof com.intellij.psi.PsiMethod)) continue;
      Object element = meta.getJamElement(owner);
      if (element != null) return (T)element;
    }
    return null;
  }

  /** The JAM elements of the classes in the scope that carry the annotation. */
  public <T> List<T> getJamClassElements(JamClassMeta<T> meta, String annoName, GlobalSearchScope scope) {
    return annotated(annoName, scope, com.intellij.psi.search.searches.AnnotatedElementsSearch::searchPsiClasses, psiClass -> {
      T element = meta.getJamElement(psiClass);
      return element == null ? List.of() : List.of(element);
    });
  }

  /** The JAM elements of the key on the classes in the scope that carry the annotation. */
  public <T extends JamElement> List<T> getJamClassElements(com.intellij.semantic.SemKey<T> key, String annoName, GlobalSearchScope scope) {
    return annotated(annoName, scope, com.intellij.psi.search.searches.AnnotatedElementsSearch::searchPsiClasses, element -> semElements(key, element));
  }

  /** The JAM elements of the key on the methods in the scope that carry the annotation. */
  public <T extends JamElement> List<T> getJamMethodElements(com.intellij.semantic.SemKey<T> key, String annoName, GlobalSearchScope scope) {
    return annotated(annoName, scope, com.intellij.psi.search.searches.AnnotatedElementsSearch::searchPsiMethods, element -> semElements(key, element));
  }

  /** The JAM elements of the key on the parameters in the scope that carry the annotation. */
  public <T extends JamElement> List<T> getJamParameterElements(com.intellij.semantic.SemKey<T> key, String annoName, GlobalSearchScope scope) {
    return annotated(annoName, scope, com.intellij.psi.search.searches.AnnotatedElementsSearch::searchPsiParameters, element -> semElements(key, element));
  }

  public static final com.intellij.semantic.SemKey<JamElement> JAM_ELEMENT_KEY = com.intellij.semantic.SemKey.createKey("JamElement");

  /** The JAM elements of the key that the semantic providers give the class's fields and methods. */
  public <T extends JamElement> List<T> getAnnotatedMembersList(com.intellij.psi.PsiClass psiClass, com.intellij.semantic.SemKey<T> key, int flags) {
    com.intellij.semantic.SemService sem = com.intellij.semantic.SemService.getSemService(psiClass.getProject());
    List<T> result = new java.util.ArrayList<>();
    for (com.intellij.psi.PsiMember member : psiClass.getFields()) result.addAll(sem.getSemElements(key, member));
    for (com.intellij.psi.PsiMember member : psiClass.getMethods()) result.addAll(sem.getSemElements(key, member));
    return result;
  }
}
