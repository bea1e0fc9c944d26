// Stand-in for the IDE platform's LanguageFileViewProviders: only what this project calls.
package com.intellij.psi;

import com.intellij.lang.Language;

public final class LanguageFileViewProviders {
  public static final LanguageFileViewProviders INSTANCE = new LanguageFileViewProviders();

  private LanguageFileViewProviders() {
  }

  private final java.util.Map<Language, FileViewProviderFactory> myExplicit = new java.util.concurrent.ConcurrentHashMap<>();

  /** The factory a test set, else the one plugin.xml registers for the language as lang.fileViewProviderFactory. */
  public FileViewProviderFactory forLanguage(Language language) {
    FileViewProviderFactory factory = myExplicit.get(language);
    return factory != null ? factory : myRegistered.computeIfAbsent(language.getID(), LanguageFileViewProviders::registered).orElse(null);
  }

  private final java.util.Map<String, java.util.Optional<FileViewProviderFactory>> myRegistered = new java.util.concurrent.ConcurrentHashMap<>();

  private static java.util.Optional<FileViewProviderFactory> registered(String language) {
    // Reads only the first META-INF/plugin.xml on the class path, where the platform gathers every
    // plugin's registrations.
    try (java.io.InputStream in = LanguageFileViewProviders.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      org.w3c.dom.NodeList nodes = in == null ? null : javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getElementsByTagName("lang.fileViewProviderFactory");
      for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
        org.w3c.dom.Element element = (org.w3c.dom.Element)nodes.item(i);
        if (language.equals(element.getAttribute("language"))) {
          return java.util.Optional.of((FileViewProviderFactory)Class.forName(element.getAttribute("implementationClass")).getDeclaredConstructor().newInstance());
        }
      }
      return java.util.Optional.empty();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Makes the factory build the files of the language, as a test does in place of the language's parser. */
  public void addExplicitExtension(Language language, FileViewProviderFactory factory) {
    myExplicit.put(language, factory);
  }

  public void removeExplicitExtension(Language language, FileViewProviderFactory factory) {
    myExplicit.remove(language, factory);
  }
}
