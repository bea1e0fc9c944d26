// Stand-in for the IDE platform's ReferenceProvidersRegistry: the references of the providers that the contributors
// plugin.xml registers for the element's language, or for UAST (psi.referenceContributor), give where their pattern accepts it.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;

public final class ReferenceProvidersRegistry {
  private ReferenceProvidersRegistry() {
  }

  private static final java.util.Map<String, com.intellij.psi.PsiReferenceRegistrar> ourRegistrars = new java.util.concurrent.ConcurrentHashMap<>();

  public static PsiReference @NotNull [] getReferencesFromProviders(@NotNull PsiElement context) {
    java.util.List<PsiReference> result = new java.util.ArrayList<>();
    com.intellij.util.ProcessingContext processing = new com.intellij.util.ProcessingContext();
    for (java.util.Map.Entry<com.intellij.patterns.ElementPattern<?>, Object> entry : registrar(context.getLanguage().getID()).getRegistrations()) {
      if (entry.getValue() instanceof com.intellij.psi.PsiReferenceProvider provider && entry.getKey().accepts(context, processing)) {
        result.addAll(java.util.List.of(provider.getReferencesByElement(context, processing)));
      }
    }
    // The UAST contributors' providers take the element's UAST form, whatever its language.
    org.jetbrains.uast.UElement element = org.jetbrains.uast.UastContextKt.toUElement(context);
    if (element != null) {
      for (java.util.Map.Entry<com.intellij.patterns.ElementPattern<?>, Object> entry : registrar("UAST").getRegistrations()) {
        if (entry.getValue() instanceof com.intellij.psi.UastReferenceProvider provider && entry.getKey().accepts(element, processing)) {
          result.addAll(java.util.List.of(provider.getReferencesByElement(element, processing)));
        }
      }
    }
    return result.toArray(PsiReference.EMPTY_ARRAY);
  }

  private static com.intellij.psi.PsiReferenceRegistrar registrar(String language) {
    // Each language's registrar is filled once, from the plugin.xml on the class path, and then
    // kept, unlike the platform, which gathers contributors through its extension points.
    return ourRegistrars.computeIfAbsent(language, id -> {
      com.intellij.psi.PsiReferenceRegistrar registrar = new com.intellij.psi.PsiReferenceRegistrar();
      try (java.io.InputStream in = ReferenceProvidersRegistry.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
        org.w3c.dom.NodeList nodes = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("psi.referenceContributor");
        for (int i = 0; i < nodes.getLength(); i++) {
          org.w3c.dom.Element element = (org.w3c.dom.Element)nodes.item(i);
          if (!id.equals(element.getAttribute("language"))) continue;
          ((com.intellij.psi.PsiReferenceContributor)com.intellij.ide.plugins.PluginLauncher.create(element.getAttribute("implementation")))
            .registerReferenceProviders(registrar);
        }
      }
      catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return registrar;
    });
  }
}
