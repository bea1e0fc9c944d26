// Stand-in for the IDE platform's SemService: only what this project calls; it keeps the providers registered with it
// and gives the semantic elements of a key that they make of a PSI element.
package com.intellij.semantic;

import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Runs every matching registered provider afresh on each getSemElements call and caches nothing,
 * unlike the platform's SemService, which caches the elements it computes.
 */
public class SemService implements SemRegistrar {
  private record Provider(SemKey<?> key, ElementPattern<? extends PsiElement> place, Function<? super PsiElement, ? extends Collection<?>> provider) {
  }

  private final List<Provider> myProviders = new ArrayList<>();

  private static final java.util.Map<Project, SemService> ourServices = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  public SemService() {
  }

  private Project myUnregisteredProject;

  /** The project's service, filled by the semContributors plugin.xml registers when first asked. */
  public SemService(Project project) {
    myUnregisteredProject = project;
  }

  /** The project's service; else one per project, filled by the semContributors plugin.xml registers. */
  public static SemService getSemService(Project project) {
    SemService service = project == null ? null : project.getService(SemService.class);
    if (service != null) return service;
    service = ourServices.get(project);
    if (service != null) return service;
    ourServices.put(project, service = new SemService());
    register(service, project);
    return service;
  }

  private static void register(SemService service, Project project) {
    try (java.io.InputStream in = SemService.class.getResourceAsStream("/META-INF/plugin.xml")) {
      org.w3c.dom.NodeList contributors = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getElementsByTagName("semContributor");
      for (int i = 0; i < contributors.getLength(); i++) {
        String className = ((org.w3c.dom.Element)contributors.item(i)).getAttribute("implementation");
        ((SemContributor)com.intellij.ide.plugins.PluginLauncher.create(className)).registerSemProviders(service, project);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public <T> void registerRepeatableSemElementProvider(SemKey<T> key, ElementPattern<? extends PsiElement> place,
                                                       Function<? super PsiElement, ? extends Collection<? extends T>> provider) {
    myProviders.add(new Provider(key, place, provider));
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getSemElements(SemKey<T> key, PsiElement psi) {
    synchronized (this) {
      if (myUnregisteredProject != null) {
        Project project = myUnregisteredProject;
        myUnregisteredProject = null;
        register(this, project);
      }
    }
    List<T> result = new ArrayList<>();
    for (Provider provider : myProviders) {
      // Matches a provider only by the identical key, so asking for a parent key gets nothing from
      // providers registered under its sub keys, which the platform's service would include.
      if (provider.key() == key && provider.place().accepts(psi)) result.addAll((Collection<T>)provider.provider().apply(psi));
    }
    return result;
  }

  public <T> T getSemElement(SemKey<T> key, PsiElement psi) {
    List<T> elements = getSemElements(key, psi);
    return elements.isEmpty() ? null : elements.get(0);
  }
}
