// Stand-in for the IDE platform's LanguageParserDefinitions: the parser definitions registered by language.
package com.intellij.lang;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LanguageParserDefinitions extends LanguageExtension<ParserDefinition> {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  private final Map<String, ParserDefinition> myByLanguage = new ConcurrentHashMap<>();

  private LanguageParserDefinitions() {
    super("com.intellij.lang.parserDefinition");
  }

  /** The definition plugin.xml registers for the language as lang.parserDefinition, made once; null when none is. */
  @Override
  public ParserDefinition forLanguage(Language language) {
    // Base languages are not tried here, so a dialect with no definition of its own gets null,
    // unlike the platform.
    return myByLanguage.computeIfAbsent(language.getID(), id -> (ParserDefinition)registered("lang.parserDefinition", id));
  }

  /** A new instance of the class plugin.xml registers under the tag for the language; null when none is. */
  public static Object registered(String tag, String languageId) {
    try (InputStream in = LanguageParserDefinitions.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      if (in == null) return null;
      NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tag);
      for (int i = 0; i < nodes.getLength(); i++) {
        Element element = (Element)nodes.item(i);
        if (languageId.equals(element.getAttribute("language"))) {
          return Class.forName(element.getAttribute("implementationClass")).getDeclaredConstructor().newInstance();
        }
      }
      return null;
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
