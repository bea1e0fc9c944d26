/*
 * Turns the text of an XPath string into references: the text is split into '/'-separated steps,
 * and each step is split at ':' into a namespace prefix and an element name. Subclasses supply the
 * payload root's schema file, namespace and local part. Name references resolve as a chain: the
 * first searches the children of the payload root's declaration, and each later one searches the
 * children of the declaration that the previous name step resolved to. Prefix references resolve
 * to the module's configured XPath prefix for the payload namespace.
 */
package com.intellij.spring.ws.jam;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.util.ReferenceSetBase;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.ws.util.SpringWebServiceJamUtil;
import com.intellij.spring.ws.util.XsdUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SpringWebServiceXPathReferenceSet extends ReferenceSetBase<PsiReference> {
  public SpringWebServiceXPathReferenceSet(@NotNull final PsiElement element) {
    // Using the value text and its offset inside the host keeps every reference range relative to
    // the host element.
    super(ElementManipulators.getValueText(element), element, ElementManipulators.getOffsetInElement(element), '/');
  }

  // each path step is split at ':' into a namespace prefix and an element name
  protected List<PsiReference> createReferences(final TextRange range, final int prefixWithValueIndex) {
    final PsiElement element = getElement();
    // Ranges are relative to the element, so the substring is taken from the element's full text.
    final String string = getText(range, element);
    final ReferenceSetBase<PsiReference> referenceSet = new ReferenceSetBase<PsiReference>(string, element,
                                                                                           range.getStartOffset(), ':') {
      protected PsiReference createReference(final TextRange range, final int index) {
        // Only the first piece of a step becomes a prefix reference, and later pieces are element
        // names; in 'tns:Order', 'tns' is index 0 and 'Order' is index 1.
        return index == 0 ? new XPathPrefixReference(element, range, this, index) : new XPathValueReference(element, range, this, index);
      }
    };

    return referenceSet.getReferences();
  }

  private static String getText(@NotNull TextRange range, @NotNull PsiElement element) {
    return range.substring(element.getText());
  }

  public boolean isSoft() {
    // Returning false makes these hard references, so an unresolved step is flagged as unresolved.
    return false;
  }

  public abstract XmlFile getNamespaceFile();

  @Nullable
  public abstract String getNamespace();

  public abstract String getLocalPart();

  private class XPathValueReference extends PsiReferenceBase<PsiElement> {
    private final ReferenceSetBase<PsiReference> myReferenceSetBase;
    private final int myIndex;

    XPathValueReference(PsiElement element, TextRange range, ReferenceSetBase<PsiReference> referenceSetBase, int index) {
      super(element, range, false);
      myReferenceSetBase = referenceSetBase;
      myIndex = index;
    }

    @Nullable
    public XmlTag getParentTag() {
      // With no earlier name reference, the parent is the payload root's own schema declaration,
      // which needs a file plus a non-blank local part and namespace.
      final XPathValueReference reference = getPreviousReference();
      if (reference == null) {
        final String namespace = getNamespace();
        final XmlFile file = getNamespaceFile();
        final String localPart = getLocalPart();
        if (file != null && !StringUtil.isEmptyOrSpaces(localPart) && !StringUtil.isEmptyOrSpaces(namespace)) {
          final XsdUtil.XsdElement xsdElement = XsdUtil.findXsdElement(file, namespace, localPart);
          return xsdElement == null ? null : xsdElement.getDeclaration();
        }
        else {
          return null;
        }
      }

      // A later step needs the earlier step to resolve to a tag; otherwise this step has no parent
      // and resolves to null.
      final PsiElement parent = reference.resolve();
      return parent instanceof XmlTag ? (XmlTag)parent : null;
    }

    @Nullable
    private XPathValueReference getPreviousReference() {
      XPathValueReference reference = null;
      // The last name reference seen before reaching this one is its predecessor; prefix
      // references are passed over. Null is returned if this reference is not in the list.
      for (PsiReference ref : getPsiReferences()) {
        if (ref.equals(this)) return reference;
        if (ref instanceof XPathValueReference) {
          reference = (XPathValueReference)ref;
        }
      }
      return null;
    }

    /**
     * Resolving one step resolves every earlier name step through getParentTag, so the work grows
     * with the depth of the path.
     */
    @Override
    public PsiElement resolve() {
      final String value = getValue();
      final String namespace = getNamespace();

      final XmlTag parentTag = getParentTag();

      // No lookup is made without a namespace; otherwise the step's exact text is looked up among
      // the parent's child elements.
      if (parentTag != null && namespace != null) {
        final Map<String, XsdUtil.XsdElement> childrenElements = XsdUtil.getChildrenElements(parentTag, namespace);
        final XsdUtil.XsdElement element = childrenElements.get(value);
        if (element != null) {
          return element.getDeclaration();
        }
      }
      
      return null;
    }

    @NotNull
    public Object[] getVariants() {
      final String namespace = getNamespace();
      final XmlTag parentTag = getParentTag();
      if (parentTag != null && namespace != null) {

        // Completion offers every key of the same child map that resolve uses.
        return ArrayUtil.toObjectArray(XsdUtil.getChildrenElements(parentTag, namespace).keySet());
      }

      return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
    }


  }

  public class XPathPrefixReference extends PsiReferenceBase<PsiElement> {
    private final ReferenceSetBase<PsiReference> myReferenceSetBase;
    private final int myIndex;

    public XPathPrefixReference(PsiElement element, TextRange range, ReferenceSetBase<PsiReference> referenceSetBase, int index) {
      super(element, range, false);
      myReferenceSetBase = referenceSetBase;
      myIndex = index;
    }

    @Override
    public PsiElement resolve() {
      final Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
      if (module != null) {
        final Map<String, GenericAttributeValue<String>> namespacePrefixes = SpringWebServiceJamUtil.getXPathNamespacePrefixes(module);
        // The prefix map is looked up by this set's namespace. The step resolves only when its
        // text equals the prefix stored for that namespace; any other text resolves to null.
        final GenericAttributeValue<String> value = namespacePrefixes.get(getNamespace());
        if (value != null && getValue().equals(value.getStringValue())) {
          return value.getXmlAttribute();
        }
      }
      return null;
    }

    @NotNull
    public Object[] getVariants() {
      final Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
      if (module != null) {
        final Map<String, GenericAttributeValue<String>> namespacePrefixes = SpringWebServiceJamUtil.getXPathNamespacePrefixes(module);
        final GenericAttributeValue<String> value = namespacePrefixes.get(getNamespace());
        if (value != null) {
          final String prefix = value.getStringValue();
          // At most one variant is offered, and a blank configured prefix offers none.
          if (!StringUtil.isEmptyOrSpaces(prefix)) {
            return new String[]{prefix};
          }
        }
      }

      return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
    }

  }

}
