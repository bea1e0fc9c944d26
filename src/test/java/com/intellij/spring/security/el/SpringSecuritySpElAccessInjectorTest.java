/*
 * Checks that `SpringSecuritySpElAccessInjector` injects Spring EL into the access attribute of an
 * intercept-url tag in the security namespace. The injected range lies between the quotes.
 * `inject` builds a value, attribute, tag and file chain linked by `getParent`, and runs the
 * injector with a `Registrar`. The registrar records every place as "language id:injected text".
 * The second test changes one thing at a time (attribute, tag, namespace, empty value) and expects
 * no place.
 */
package com.intellij.spring.security.el;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.el.SpringELLanguage;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SpringSecuritySpElAccessInjectorTest {
  static final String SECURITY = "http://www.springframework.org/schema/security";

  static class TestProject extends UserDataHolderBase implements Project {
  }

  /**
   * Each `getProject` call returns a new `TestProject`, so user data put on one is not seen by the
   * next call.
   */
  static class File extends UserDataHolderBase implements PsiFile {
    final FileType type;

    File(FileType type) { this.type = type; }

    @Override
    public FileType getFileType() { return type; }

    @Override
    public Project getProject() { return new TestProject(); }
  }

  static class Tag extends UserDataHolderBase implements XmlTag {
    final String name;
    final String namespace;
    final PsiFile file;

    Tag(String name, String namespace, PsiFile file) {
      this.name = name;
      this.namespace = namespace;
      this.file = file;
    }

    @Override
    public String getName() { return name; }

    @Override
    public String getNamespace() { return namespace; }

    @Override
    public PsiElement getParent() { return file; }
  }

  static class Attribute extends UserDataHolderBase implements XmlAttribute {
    final String name;
    final XmlTag tag;

    Attribute(String name, XmlTag tag) {
      this.name = name;
      this.tag = tag;
    }

    @Override
    public String getName() { return name; }

    @Override
    public XmlTag getParent() { return tag; }
  }

  /**
   * Also an injection host, so the registrar can be handed this value and read its text.
   */
  static class Value extends UserDataHolderBase implements XmlAttributeValue, PsiLanguageInjectionHost {
    final String text;
    final XmlAttribute attribute;

    Value(String text, XmlAttribute attribute) {
      this.text = text;
      this.attribute = attribute;
    }

    @Override
    public String getText() { return text; }

    @Override
    public int getTextLength() { return text.length(); }

    @Override
    public PsiElement getParent() { return attribute; }
  }

  /**
   * `startInjecting` must come before `addPlace`: until then `language` is null and `addPlace`
   * cannot read its ID.
   */
  static class Registrar implements MultiHostRegistrar {
    final List<String> places = new ArrayList<>();
    Language language;

    @Override
    public MultiHostRegistrar startInjecting(Language language) {
      this.language = language;
      return this;
    }

    @Override
    public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
      // Prefix and suffix are ignored. For the text "hasRole('ADMIN')" in quotes with range 1 to
      // length minus 1, this records the id followed by hasRole('ADMIN').
      places.add(language.getID() + ":" + range.substring(host.getText()));
      return this;
    }

    @Override
    public void doneInjecting() {
    }
  }

  static List<String> inject(String tagName, String namespace, String attributeName, String text, FileType fileType) {
    Value value = new Value(text, new Attribute(attributeName, new Tag(tagName, namespace, new File(fileType))));
    Registrar registrar = new Registrar();
    // The places list stays empty unless the injector calls `startInjecting` and then `addPlace`.
    new SpringSecuritySpElAccessInjector().getLanguagesToInject(registrar, value);
    return registrar.places;
  }

  @Test
  void accessOfAnInterceptUrlGetsSpringElBetweenTheQuotes() {
    assertEquals(List.of(SpringELLanguage.INSTANCE.getID() + ":hasRole('ADMIN')"),
                 inject("intercept-url", SECURITY, "access", "\"hasRole('ADMIN')\"", StdFileTypes.XML));
  }

  @Test
  void otherAttributesTagsNamespacesAndEmptyValuesGetNothing() {
    assertEquals(List.of(), inject("intercept-url", SECURITY, "pattern", "\"/admin/**\"", StdFileTypes.XML));
    assertEquals(List.of(), inject("bean", SECURITY, "access", "\"permitAll\"", StdFileTypes.XML));
    assertEquals(List.of(), inject("intercept-url", "urn:other", "access", "\"permitAll\"", StdFileTypes.XML));
    // Quotes with nothing between them give no place, even on the right tag and attribute.
    assertEquals(List.of(), inject("intercept-url", SECURITY, "access", "\"\"", StdFileTypes.XML));
  }
}
