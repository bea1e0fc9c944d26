package com.intellij.spring.ws.util;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the element declarations of an XML schema: the top-level elements of a target namespace, and the elements an
 * element's complex type holds.
 */
public final class XsdUtil {
  private XsdUtil() {
  }

  /** An element declaration of a schema: its name and its element tag. */
  public static final class XsdElement {
    private final String myName;
    private final XmlTag myDeclaration;

    XsdElement(@NotNull String name, @NotNull XmlTag declaration) {
      myName = name;
      myDeclaration = declaration;
    }

    public @NotNull String getName() {
      return myName;
    }

    public @NotNull XmlTag getDeclaration() {
      return myDeclaration;
    }
  }

  /** The schema file of the namespace: the file the namespace URL is mapped to (or is), null when none is found. */
  public static @Nullable XmlFile findSchemaFile(@NotNull PsiElement context, @Nullable String namespace) {
    if (namespace == null) return null;
    // The platform gives the mapped location, or the namespace URL itself when no mapping exists.
    String location = ExternalResourceManager.getInstance().getResourceLocation(namespace, context.getProject());
    VirtualFile file = location == null ? null : VirtualFileManager.getInstance().findFileByUrl(location);
    PsiFile psiFile = file == null ? null : PsiManager.getInstance(context.getProject()).findFile(file);
    // A file that is not XML gives null.
    return psiFile instanceof XmlFile xmlFile ? xmlFile : null;
  }

  /** The top-level element of the name, in the schema of the file when its target namespace is the namespace. */
  public static @Nullable XsdElement findXsdElement(@NotNull XmlFile file, @NotNull String namespace, @NotNull String localPart) {
    // The file must be a schema whose targetNamespace equals the namespace exactly; a schema of
    // another namespace gives null.
    XmlTag schema = getSchema(file, namespace);
    // Only direct children of the schema are searched, so a local element of that name is never
    // returned.
    XmlTag declaration = schema == null ? null : findTopLevel(schema, "element", localPart);
    return declaration == null ? null : new XsdElement(localPart, declaration);
  }

  /**
   * The elements the declared element holds, by name: those of its inline complex type, or of the named complex type
   * of its schema (type="tns:OrderType"), through sequence, all, choice and extension; an element ref gives the
   * top-level element it names.
   */
  public static @NotNull Map<String, XsdElement> getChildrenElements(@NotNull XmlTag declaration, @NotNull String namespace) {
    Map<String, XsdElement> result = new LinkedHashMap<>();
    // Types and refs are looked up only in the declaration's own file, and only when that file is
    // a schema of the namespace.
    XmlTag schema = declaration.getContainingFile() instanceof XmlFile file ? getSchema(file, namespace) : null;
    if (schema == null) return result;
    // An inline complexType wins over a type attribute.
    XmlTag type = findChild(declaration, "complexType");
    String typeName = declaration.getAttributeValue("type");
    // The prefix is dropped, so type="tns:OrderType" looks up "OrderType". A built-in type such as
    // xs:string finds no complexType and yields no children.
    if (type == null && typeName != null) type = findTopLevel(schema, "complexType", localName(typeName));
    if (type != null) collectElements(type, schema, result);
    return result;
  }

  private static void collectElements(XmlTag tag, XmlTag schema, Map<String, XsdElement> result) {
    for (XmlTag child : tag.getSubTags()) {
      String kind = child.getLocalName();
      if ("element".equals(kind)) {
        String name = child.getAttributeValue("name");
        String ref = child.getAttributeValue("ref");
        XmlTag declaration = name != null ? child : ref != null ? findTopLevel(schema, "element", localName(ref)) : null;
        // A name wins over a ref, and a ref that matches no top-level element is skipped. A
        // repeated name replaces the earlier entry but keeps its first position in the map.
        if (declaration != null) result.put(name != null ? name : localName(ref), new XsdElement(name != null ? name : localName(ref), declaration));
      }
      else if ("sequence".equals(kind) || "all".equals(kind) || "choice".equals(kind) || "complexContent".equals(kind) || "extension".equals(kind)) {
        // Only these containers are walked; attributes and any other children are ignored.
        collectElements(child, schema, result);
      }
    }
  }

  private static XmlTag getSchema(XmlFile file, String namespace) {
    XmlTag root = file.getRootTag();
    // getLocalName ignores the prefix, so xs:schema and xsd:schema both match.
    return root != null && "schema".equals(root.getLocalName()) && namespace.equals(root.getAttributeValue("targetNamespace")) ? root : null;
  }

  private static XmlTag findTopLevel(XmlTag schema, String kind, String name) {
    for (XmlTag tag : schema.getSubTags()) {
      // The first tag with the kind and name wins.
      if (kind.equals(tag.getLocalName()) && name.equals(tag.getAttributeValue("name"))) return tag;
    }
    return null;
  }

  private static XmlTag findChild(XmlTag tag, String kind) {
    for (XmlTag child : tag.getSubTags()) {
      if (kind.equals(child.getLocalName())) return child;
    }
    return null;
  }

  private static String localName(String qualifiedName) {
    // With no colon, indexOf gives -1 and the whole name is kept, so "OrderType" stays
    // "OrderType".
    return qualifiedName.substring(qualifiedName.indexOf(':') + 1);
  }
}
