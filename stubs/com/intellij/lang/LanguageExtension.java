// Stand-in for the IDE platform's LanguageExtension: only what this project calls; the extensions plugin.xml registers at the point, by language.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extensions are found by parsing META-INF/plugin.xml from the class path, not the platform's
 * extension registry. Each language's answer, even none, is cached, and any read or creation
 * failure is wrapped in IllegalStateException.
 */
public class LanguageExtension<T> {
  private final String myName;

  public LanguageExtension(@NotNull String epName) {
    myName = epName;
  }

  public @NotNull String getName() {
    return myName;
  }

  private final java.util.Map<String, java.util.Optional<T>> myByLanguage = new java.util.concurrent.ConcurrentHashMap<>();

  /** The extension plugin.xml registers at this point for the language, else for its nearest base language; made once. */
  public @Nullable T forLanguage(@NotNull Language language) {
    for (Language lang = language; lang != null; lang = lang.getBaseLanguage()) {
      T found = myByLanguage.computeIfAbsent(lang.getID(), id -> java.util.Optional.ofNullable(registered(id))).orElse(null);
      if (found != null) return found;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private T registered(String languageId) {
    try (java.io.InputStream in = LanguageExtension.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      if (in == null) return null;
      org.w3c.dom.NodeList sections = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("extensions");
      for (int i = 0; i < sections.getLength(); i++) {
        org.w3c.dom.Element section = (org.w3c.dom.Element)sections.item(i);
        for (org.w3c.dom.Node item = section.getFirstChild(); item != null; item = item.getNextSibling()) {
          if (item instanceof org.w3c.dom.Element element && myName.equals(section.getAttribute("defaultExtensionNs") + "." + element.getTagName()) &&
              languageId.equals(element.getAttribute("language"))) {
            return (T)Class.forName(element.getAttribute("implementationClass")).getDeclaredConstructor().newInstance();
          }
        }
      }
      return null;
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
