/*
 * Builds an endpoint method whose PayloadRoot names the order element of a namespace, puts an
 * XPath string in an XPathParam on it, and checks the references the converter makes for that
 * string. The string's parents run from the literal to XPathParam, then to the method, javaFile
 * and project. The project's PsiManager hands back the in-memory schema for any file. So the
 * converter can go from the payload root's namespace to the schema and down its elements.
 */
package com.intellij.spring.ws.jam;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.jam.JamSimpleReference;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** An endpoint method with @PayloadRoot(namespace = NS, localPart = "order") and an @XPathParam on its parameter. */
class SpringWebServiceXPathReferenceConverterTest {
  static final String NS = "urn:test:orders";

  /**
   * One type serves both roles: a literal expression the annotation can return, and an injection
   * host the references are made on.
   */
  interface StringHost extends PsiLanguageInjectionHost, PsiLiteralExpression {}

  static StringHost literal(String value, PsiElement parent) {
    return new StringHost() {
      @Override public Object getValue() { return value; }
      @Override public String getText() { return '"' + value + '"'; }
      @Override public PsiElement getParent() { return parent; }
    };
  }

  static PsiAnnotation annotation(String name, PsiElement parent, Map<String, String> attributes) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return name; }
      @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) {
        // Each call yields a new literal whose parent is this annotation; an attribute not in the
        // map gives null.
        return attributes.containsKey(attribute) ? literal(attributes.get(attribute), this) : null;
      }
      @Override public PsiElement getParent() { return parent; }
    };
  }

  /** A schema tag of the kind, with attributes as name, value pairs. */
  static XmlTag tag(XmlFile file, String kind, List<String> attributes, XmlTag... children) {
    return new XmlTag() {
      @Override public String getName() { return kind; }
      @Override public String getLocalName() { return kind; }
      @Override public String getAttributeValue(String name) {
        // Attributes are a flat list of name, value pairs, so only an even index is a name: in
        // ("name", "item", "type", "tns:ItemType"), "type" sits at 2 and gives "tns:ItemType". A
        // name whose first occurrence is at an odd index, as a value, gives null.
        int i = attributes.indexOf(name);
        return i >= 0 && i % 2 == 0 ? attributes.get(i + 1) : null;
      }
      @Override public XmlTag[] getSubTags() { return children; }
      @Override public PsiFile getContainingFile() { return file; }
    };
  }

  /**
   * A one-slot array lets the file return a root tag that is built after it, since every tag needs
   * the file first.
   */
  final XmlTag[] schema = new XmlTag[1];
  final XmlFile xsd = new XmlFile() {
    @Override public XmlTag getRootTag() { return schema[0]; }
  };
  final XmlTag name = tag(xsd, "element", List.of("name", "name"));
  final XmlTag item = tag(xsd, "element", List.of("name", "item", "type", "tns:ItemType"));
  {
    schema[0] = tag(xsd, "schema", List.of("targetNamespace", NS),
                    tag(xsd, "element", List.of("name", "order"), tag(xsd, "complexType", List.of(), tag(xsd, "sequence", List.of(), item))),
                    tag(xsd, "complexType", List.of("name", "ItemType"), tag(xsd, "sequence", List.of(), name)));
  }
  final Project project = new Project() {
    final PsiManager manager = new PsiManager() {
      @Override public Project getProject() { return project; }
      @Override public PsiFile findFile(VirtualFile file) { return xsd; }
    };
    // Only PsiManager is answered; any other service is null.
    @Override public <T> T getService(Class<T> c) { return c == PsiManager.class ? c.cast(manager) : null; }
  };
  final PsiFile javaFile = new PsiFile() {
    @Override public Project getProject() { return project; }
  };

  PsiReference[] references(String xpath, String namespace) {
    PsiMethod[] method = new PsiMethod[1];
    PsiAnnotation payloadRoot = annotation(SpringWebServicePayloadRoot.PAYLOAD_ROOT_ANNOTATION, null, Map.of("namespace", namespace, "localPart", "order"));
    method[0] = new PsiMethod() {
      @Override public PsiAnnotation getAnnotation(String qualifiedName) {
        return qualifiedName.equals(payloadRoot.getQualifiedName()) ? payloadRoot : null;
      }
      @Override public PsiElement getParent() { return javaFile; }
    };
    // The annotation's parent is the method, so the converter reaches the PayloadRoot through it.
    PsiAnnotation xpathParam = annotation("org.springframework.ws.server.endpoint.annotation.XPathParam", method[0], Map.of());
    StringHost host = literal(xpath, xpathParam);
    SpringWebServiceXPathReferenceConverter converter = new SpringWebServiceXPathReferenceConverter();
    return converter.createReferences(new JamStringAttributeElement<>(host, converter), host);
  }

  @Test
  void xpathStepsResolveToTheElementsUnderThePayloadRoot(@TempDir Path dir) throws Exception {
    Path file = Files.createFile(dir.resolve("orders.xsd"));
    // The registered file is empty; registering it only makes NS resolvable, since the manager
    // returns the in-memory schema for any file.
    ExternalResourceManager.getInstance().addResource(NS, "file://" + file);
    PsiReference[] references = references("tns:item/tns:name", NS);
    // Each of the two steps gives one reference for its prefix and one for its local name.
    assertEquals(4, references.length);
    assertEquals(List.of("tns", "item", "tns", "name"), Arrays.stream(references).map(PsiReference::getCanonicalText).toList());
    assertSame(item, references[1].resolve());
    // name is reached through item's type, tns:ItemType.
    assertSame(name, references[3].resolve());
  }

  @Test
  void withoutTheSchemaTheValueIsOneSimpleReference() {
    PsiReference[] references = references("tns:item", "urn:test:unknown");
    assertEquals(1, references.length);
    assertInstanceOf(JamSimpleReference.class, references[0]);
    assertNull(references[0].resolve());
  }
}
