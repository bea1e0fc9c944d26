/*
 * Supplies references for attribute values in JSP and tag-file markup. getReferencesByElement
 * reads the attribute's local name and its tag's local name and namespace, then returns at most
 * one reference object. The nested reference classes each resolve against a different source:
 * element and attribute descriptors, earlier tags that declare beans or variables, variables
 * visible to EL, a fixed list of scopes, or attribute directive tags. Most of them follow one
 * pattern: a private walker feeds candidates to a Processor. resolve stops at the first name
 * match, while getVariants collects every candidate the walker reaches.
 */
package com.intellij.jsp.source.resolve.reference.impl.providers;

import com.intellij.jsp.el.impl.ELElementProcessor;
import com.intellij.jsp.el.impl.ELResolveUtil;
import com.intellij.jsp.el.impl.JspElVariablesProvider;
import com.intellij.jsp.impl.JspElementDescriptor;
import com.intellij.jsp.impl.JspElementDescriptorEx;
import com.intellij.lang.properties.IProperty;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTag;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.AttributeValueSelfReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.BasicAttributeValueReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.MethodPropertyReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.SchemaReferencesProvider;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.meta.PsiMetaOwner;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.impl.schema.AnyXmlAttributeDescriptor;
import com.intellij.xml.util.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspReferencesProvider extends PsiReferenceProvider {
  @NonNls private static final String ATTRIBUTE_TAG_NAME = "attribute";
  @NonNls private static final String ELEMENT_TAG_NAME = "element";
  @NonNls protected static final String NAME_ATTR_NAME = "name";

  /**
   * Reference for the name attribute of an "element" tag, resolved to an element descriptor. It is
   * soft, so a name that does not resolve is not reported as an error.
   */
  private static class TagReference extends BasicAttributeValueReference {

    TagReference(PsiElement element) {
      super(element);
    }

    /**
     * Candidates come from one of two places. If the enclosing tag's parent is a tag with the same
     * prefix as the referenced name, the candidates are the children that the parent's descriptor
     * allows. Otherwise they are the root elements of the namespace bound to that prefix. The walk
     * stops as soon as the processor returns false.
     */
    private void processElements(Processor<? super XmlElementDescriptor> processor) {
      XmlTag tag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
      final PsiElement parent = tag.getParent();
      // The prefix is taken from the attribute text, so "c:out" gives "c".
      final String prefix = XmlUtil.findPrefixByQualifiedName(getCanonicalText());

      if (parent instanceof XmlTag && prefix.equals(((XmlTag)parent).getNamespacePrefix())) {
        XmlElementDescriptor descriptor = (XmlElementDescriptor)((XmlTag)parent).getDescriptor();
        if (descriptor != null) {
          for (XmlElementDescriptor d : descriptor.getElementsDescriptors((XmlTag)parent)) {
            if (!processor.process(d)) return;
          }
        }
      } else {
        XmlNSDescriptor nsDescriptor = tag.getNSDescriptor(
          tag.getNamespaceByPrefix(prefix),
          true
        );

        // If no namespace descriptor is found for the prefix's namespace, the XHTML descriptor is
        // used instead.
        if (nsDescriptor == null) {
          nsDescriptor = tag.getNSDescriptor(XmlUtil.XHTML_URI, true);
        }

        if (nsDescriptor != null) {
          XmlElementDescriptor[] rootElementsDescriptors = nsDescriptor.getRootElementsDescriptors(
            ((XmlFile)tag.getContainingFile()).getDocument()
          );
          for (XmlElementDescriptor d : rootElementsDescriptors) {
            if (!processor.process(d)) return;
          }
        }
      }
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      final XmlElementDescriptor descriptor = doResolve();
      return descriptor != null ? descriptor.getDeclaration() : null;
    }

    /**
     * Compares only the local part of the text against descriptor names: "c:out" is matched as
     * "out". The first match wins because the processor then returns false. AttributeReference
     * also calls this to get a descriptor directly, without going through a declaration.
     */
    @Nullable
    protected XmlElementDescriptor doResolve() {
      final XmlElementDescriptor[] descriptor = new XmlElementDescriptor[1];
      processElements(new Processor<XmlElementDescriptor>() {
        final String elementName = XmlUtil.findLocalNameByQualifiedName(getCanonicalText());

        @Override
        public boolean process(XmlElementDescriptor xmlElementDescriptor) {
          if (xmlElementDescriptor.getName().equals(elementName)) {
            descriptor[0] = xmlElementDescriptor;
            return false;
          }
          return true;
        }
      });
      return descriptor[0];
    }

    @Override
    @NotNull
    public Object[] getVariants() {
      // Variants are every descriptor reached, with no filtering by the typed text.
      final ArrayList<XmlElementDescriptor> variants = new ArrayList<XmlElementDescriptor>(3);
      processElements(new Processor<XmlElementDescriptor>() {
        @Override
        public boolean process(XmlElementDescriptor xmlElementDescriptor) {
          variants.add(xmlElementDescriptor);
          return true;
        }
      });

      return ArrayUtil.toObjectArray(variants);
    }

    @Override
    public boolean isSoft() {
      return true;
    }
  }

  /**
   * Reference for the name attribute of an "attribute" tag nested in an "element" tag. Its
   * candidates are the attributes of whatever element descriptor the parent's name resolves to.
   */
  private static class AttributeReference extends BasicAttributeValueReference {

    AttributeReference(PsiElement element) {
      super(element);
    }

    /**
     * Returns the name value of the parent "element" tag. It returns null if the parent is not
     * such a tag, has no name attribute, or has a value containing template (outer-language)
     * content, because that text cannot be looked up as a literal name.
     */
    @Nullable
    private static XmlAttributeValue getElementName(XmlTag tag) {
      final PsiElement parent = tag.getParent();
      if (parent instanceof XmlTag && ELEMENT_TAG_NAME.equals(((XmlTag)parent).getLocalName()) &&
          ((XmlTag)parent).getAttributeValue(NAME_ATTR_NAME) != null) {
        XmlTag grandParentTag = (XmlTag)parent;
          final XmlAttributeValue value = grandParentTag.getAttribute(NAME_ATTR_NAME).getValueElement();
          if (PsiTreeUtil.findChildOfType(value, OuterLanguageElement.class) == null) return value;
      }

      return null;
    }

    private void processElements(Processor<? super XmlAttributeDescriptor> processor) {
      XmlTag tag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
      XmlAttributeValue value = getElementName(tag);
      if (value == null) return;

      // Only the first reference on the element name is used. A TagReference yields its descriptor
      // directly. Any other reference is resolved, and its result is used only if its metadata is
      // an XmlElementDescriptor.
      PsiReference[] references = value.getReferences();

      if (references.length > 0) {
        PsiElement psiElement;
        PsiReference reference = references[0];
        XmlElementDescriptor tagDescriptor = null;

        if (reference instanceof TagReference) {
          tagDescriptor = ((TagReference)reference).doResolve();
        } else {
          psiElement = reference.resolve();
          if (psiElement instanceof PsiMetaOwner) {
            PsiMetaData metaData = ((PsiMetaOwner) psiElement).getMetaData();
            if (metaData instanceof XmlElementDescriptor) tagDescriptor = (XmlElementDescriptor) metaData;
          }

        }
        // Attribute descriptors are requested with the current tag as context. If no element
        // descriptor was found, nothing is processed.
        if (tagDescriptor != null) for (XmlAttributeDescriptor d : tagDescriptor.getAttributesDescriptors(tag)) {
          if (!processor.process(d)) return;
        }
      }
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      final PsiElement[] result = new PsiElement[1];

      processElements(new Processor<XmlAttributeDescriptor>() {
        // Unlike TagReference, the full attribute text is compared, not just its local part.
        final String elementName = getCanonicalText();

        @Override
        public boolean process(final XmlAttributeDescriptor descriptor) {
          if (descriptor.getName().equals(elementName)) {
            result[0] = descriptor.getDeclaration();
            return false;
          }

          return true;
        }
      });
      return result[0];
    }

    @Override
    @NotNull
    public Object[] getVariants() {
      final ArrayList<XmlAttributeDescriptor> variants = new ArrayList<XmlAttributeDescriptor>(3);
      processElements(new Processor<XmlAttributeDescriptor>() {
        @Override
        public boolean process(XmlAttributeDescriptor descriptor) {
          variants.add(descriptor);
          return true;
        }
      });
      return ArrayUtil.toObjectArray(variants);
    }

    /**
     * The reference is strict only when the parent element's name is available. Without that name
     * there are no candidates, and an error would always be shown.
     */
    @Override
    public boolean isSoft() {
      final XmlTag tag = PsiTreeUtil.getParentOfType(myElement, XmlTag.class);
      return getElementName(tag) == null;
    }
  }

  /**
   * Reference for the id attribute of jsp:useBean or define tags. It resolves to the implicit
   * variable with the same name.
   */
  public static class BeanVarSelfReference extends AttributeValueSelfReference {
    public BeanVarSelfReference(PsiElement element) {
      super(element);
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      // Goes from the value to its attribute, then to the tag. The code casts the result to
      // XmlTag.
      final PsiElement element = myElement.getParent().getParent();
      // If no variable list is available, or no variable in it has the same name, the result is
      // null.
      final List<JspImplicitVariable> list = ELResolveUtil
        .createOrGetVariables((XmlTag)element, JspElVariablesProvider.DEFAULT_JSP_VAR_TYPE_PROVIDER);

      if (list != null) {
        String toSearch = getCanonicalText();

        for (JspImplicitVariable var:list) {
          if (toSearch.equals(var.getName())) {
            return var;
          }
        }
      }
      return null;
    }
  }

  /**
   * Used for var and varStatus outside "remove" tags. It first tries the tag lookup it inherits
   * from VariableReference. If that fails, varStatus resolves to its own value, so it is never
   * unresolved. var instead walks the EL context of the enclosing tag for a variable of the same
   * name and falls back to itself.
   */
  static class VariableOrSelfReference extends VariableReference {
    /**
     * True for a "var" attribute and false for "varStatus".
     */
    private final boolean myVar;

    VariableOrSelfReference(PsiElement element, boolean var) {
      super(element);
      myVar = var;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      final PsiElement psiElement = super.resolve();
      if (psiElement != null) return psiElement;

      if (!myVar) return getElement();

      final XmlTag tag = PsiTreeUtil.getParentOfType(getElement(), XmlTag.class);
      final String name = getCanonicalText();

      final Ref<PsiElement> result = new Ref<PsiElement>();

      ELResolveUtil.walkFromContext(
        tag,
        new ELElementProcessor() {
          @Override
          public boolean processNSPrefix(String prefix) {
            return true;
          }

          @Override
          public boolean processVariable(PsiVariable variable) {
            if (variable instanceof JspImplicitVariable) {
              final PsiElement declaration = ((JspImplicitVariable)variable).getDeclaration();
              // The walk also sees the implicit variable that this same attribute value declares.
              // That variable is skipped, or every var would resolve to its own declaration.
              if (declaration == getElement()) return true;
            }

            if (name.equals(variable.getName())) {
              result.set(variable);
              return false;
            }
            return true;
          }

          @Override
          public boolean processMethod(PsiMethod method) {
            return true;
          }

          @Override
          public boolean processProperty(IProperty property) {
            return true;
          }

          @Override
          public void setSubstitutor(final PsiSubstitutor substitutor) {
          }

          @Override
          @Nullable
          public String getNameHint() {
            // The name is offered as a hint so the walker can narrow what it visits.
            return name;
          }
        },
        JspElVariablesProvider.DEFAULT_JSP_VAR_TYPE_PROVIDER,
        getElement().getParent());
      return result.get() == null ? getElement():result.get();
    }

    /**
     * Matches by text. For example, an implicit variable declared by var="item" counts as a
     * reference target when this reference resolves to another attribute value whose text is also
     * "item". Two attribute values match in the same way. Anything else falls back to the
     * manager's equivalence check.
     */
    @Override
    public boolean isReferenceTo(@NotNull final PsiElement element) {
      final PsiElement element2 = resolve();
      if (element instanceof JspImplicitVariable && ((JspImplicitVariable)element).getDeclaration() instanceof XmlAttributeValue
        && element2 instanceof XmlAttributeValue) {
        return (((XmlAttributeValue)((JspImplicitVariable)element).getDeclaration()).getValue()).equals(((XmlAttributeValue)element2).getValue());
      }
      if (element instanceof XmlAttributeValue && element2 instanceof XmlAttributeValue) {
        return (((XmlAttributeValue)element).getValue()).equals(((XmlAttributeValue)element2).getValue());
      }
      return myElement.getManager().areElementsEquivalent(element, element2);
    }
  }

  /**
   * Extends the bean lookup to variable declarations in four ways. The declaring tag itself is the
   * result, not its key attribute. Tags that carry name-given are also accepted. name-given is the
   * fallback key after id. Variable directive tags are also visited once the whole-file pass is
   * reached.
   */
  static class VariableReference extends BeanReference {
    VariableReference(PsiElement element) {
      super(element);
    }

    @Override
    protected boolean isTagResult() {
      return true;
    }

    @Override
    protected boolean isAcceptableTagType(XmlTag subTag) {
      return super.isAcceptableTagType(subTag) || subTag.getAttributeValue("name-given") != null;
    }

    @Override
    protected XmlAttribute getKeyAttribute(XmlTag tag) {
      XmlAttribute keyAttribute = super.getKeyAttribute(tag);
      if (keyAttribute == null) {
        keyAttribute = tag.getAttribute("name-given");
      }
      return keyAttribute;
    }

    @Override
    protected String getKeyAttributeValue(XmlTag tag) {
      String keyValue = super.getKeyAttributeValue(tag);
      if (keyValue == null) keyValue = tag.getAttributeValue("name-given");
      return keyValue;
    }

    @Override
    protected void processEmptyContext(PsiFile containingFile, PsiElementProcessor<? super PsiElement> processor) {
      super.processEmptyContext(containingFile, processor);

      // The base pass runs first, so element tags are offered before variable directives. A false
      // return from the processor skips the directives that remain.
      XmlTag[] directiveTags = JspPsiUtil.getJspFile(containingFile).getDirectiveTags(JspDirectiveKind.VARIABLE, true);

      for(XmlTag tag:directiveTags) {
        if (!processor.execute(tag)) {
          return;
        }
      }
    }
  }

  /**
   * Reference for the scope attribute of JSTL tags. It resolves to the value itself when the text
   * is one of the four fixed scopes, and to null otherwise. It is not soft, so any other text is
   * reported.
   */
  static class RequestReference extends BasicAttributeValueReference {
    private static final String[] REQUEST_TYPES = {"request","page","session","application"};
    static {
      // binarySearch needs a sorted array, so the array is sorted once at class load into
      // application, page, request, session. getVariants returns this same array instance.
      Arrays.sort(REQUEST_TYPES);
    }
    RequestReference(PsiElement element) {
      super(element);
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      return Arrays.binarySearch(REQUEST_TYPES, getCanonicalText()) >= 0 ? myElement:null;
    }

    @Override
    @NotNull
    public Object[] getVariants() {
      return REQUEST_TYPES;
    }

    @Override
    public boolean isSoft() {
      return false;
    }
  }

  /**
   * Resolves a bean name by searching the tags around the reference for an accepted declaring tag
   * whose id equals the text.
   */
  static class BeanReference extends BasicAttributeValueReference {
    BeanReference(PsiElement element) {
      super(element);
    }

    /**
     * At each level, visits the parent tag and then that parent's subtags up to, but not
     * including, the tag the search came from. It then climbs one level. When it reaches the JSP
     * root tag it hands the file to processEmptyContext and stops. It returns false whenever the
     * search ends, including when the parent is not a tag.
     */
    private boolean processTagsWithId(PsiElement parent,
                                        XmlTag tag,
                                        PsiElementProcessor<? super PsiElement> processor) {
      if (!(parent instanceof XmlTag)) return false;

      final XmlTag parentTag = (XmlTag) parent;
      if (!processor.execute(parentTag)) return false;

      for (XmlTag subTag : parentTag.getSubTags()) {
        if (subTag == tag) break;
        if (!processor.execute(subTag)) return false;
      }

      if (parent instanceof JspXmlRootTag) {
        final PsiFile containingFile = parent.getContainingFile();
        if (containingFile == null) return false;
        processEmptyContext(containingFile, processor);

        return false;
      }
      return processTagsWithId(parentTag.getParent(), parentTag, processor);
    }

    /**
     * Passes every file that visitAllIncludedFilesRecursively reaches from the JSP file to
     * XmlUtil.processXmlElements. The visitor returns true each time, so every file visited
     * receives the processor.
     */
    protected void processEmptyContext(PsiFile containingFile, PsiElementProcessor<? super PsiElement> processor) {
      JspUtil.visitAllIncludedFilesRecursively(
        JspPsiUtil.getJspFile(containingFile),
        true,
        file -> {
          XmlUtil.processXmlElements((JspFile)file, processor, true);
          return true;
        }
      );
    }

    /**
     * A tag matches only if its type is accepted and its key attribute value equals beanId
     * exactly.
     */
    protected boolean checkOneTag(XmlTag subTag, final String beanId) {
      if (isAcceptableTagType(subTag) && beanId.equals(getKeyAttributeValue(subTag))) return true;
      return false;
    }

    protected boolean isAcceptableTagType(XmlTag subTag) {
      @NonNls
      String localName = subTag.getLocalName();
      String namespace = subTag.getNamespace();
      // useBean must be in the JSP namespace, but a tag named define is accepted in any namespace.
      return  ("useBean".equals(localName) && XmlUtil.JSP_URI.equals(namespace)) || "define".equals(localName);
    }

    private void startProcessing(PsiElementProcessor<? super PsiElement> processor) {
      // Goes from the value to its attribute, then to the tag. The search starts at that tag's
      // parent with the tag as the stop point, so its earlier siblings come before its ancestors'
      // siblings.
      final PsiElement parent = myElement.getParent().getParent();
      if (!(parent instanceof XmlTag)) return;
      processTagsWithId(parent.getParent(), (XmlTag)parent,processor);
    }

    protected boolean isTagResult() {
      return false;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      final PsiElement[] result = new PsiElement[1];
      final String name = getCanonicalText();
      startProcessing(new PsiElementProcessor<PsiElement>() {
        @Override
        public boolean execute(@NotNull PsiElement element) {
          if (element instanceof XmlTag) {
            XmlTag subTag = (XmlTag)element;
            if (checkOneTag(subTag,name)) {
              // getKeyAttribute cannot be null here, because checkOneTag has just matched on the
              // value of that same key attribute.
              result[0] = isTagResult() ? subTag : getKeyAttribute(subTag).getValueElement();
              return false;
            }
          }
          return true;
        }
      });

      // The key value is then followed through its last reference, and any non-null target
      // replaces it. For a jsp:useBean id, this provider itself contributes a
      // BeanVarSelfReference, which leads to the implicit variable.
      if (!isTagResult() && result[0] != null) {
        PsiReference[] references = result[0].getReferences();
        PsiElement psiElement = references.length > 0 ? references[references.length - 1].resolve() : null;
        if (psiElement != null) result[0] = psiElement;
      }
      return result[0];
    }

    @Nullable
    protected XmlAttribute getKeyAttribute(XmlTag tag) {
      return tag.getAttribute("id");
    }

    @Nullable
    protected String getKeyAttributeValue(XmlTag tag) {
      return tag.getAttributeValue("id");
    }

    @Override
    @NotNull
    public Object[] getVariants() {
      // Collects the key value of every accepted tag the walk reaches. Duplicates are kept.
      final List<String> tags = new ArrayList<String>(1);
      startProcessing(new PsiElementProcessor<PsiElement>() {
        @Override
        public boolean execute(@NotNull PsiElement element) {
          if (element instanceof XmlTag) {
            if (isAcceptableTagType((XmlTag)element)) {
                final String idValue = getKeyAttributeValue((XmlTag)element);
                if (idValue != null) tags.add(idValue);
            }
          }
          return true;
        }
      });

      return ArrayUtil.toObjectArray(tags);
    }

    @Override
    public boolean isSoft() {
      return true;
    }
  }

  /**
   * Reference for the name attribute of an "attribute" tag inside a tag with a JSP element
   * descriptor. Its candidates are the declarations of the enclosing custom tag's attributes.
   */
  public static class ExternalAttributeReference extends FragmentReference {
    public ExternalAttributeReference(PsiElement element) {
      super(element);
    }

    @Override
    protected boolean isAcceptableAttribute(final XmlTag attributeDirective) {
      return true;
    }

    @Override
    protected String getName(final XmlTag tag) {
      // The metadata name is preferred, and the plain name attribute is the fallback.
      final PsiMetaData metaData = tag.getMetaData();
      if (metaData != null) {
        final String name = metaData.getName();
        if (name != null) {
          return name;
        }
      }
      return super.getName(tag);
    }

    @Override
    protected XmlTag[] getDeclarationTags() {
      // Goes up three parents: value, then attribute, then "attribute" tag, then the custom tag.
      // If that tag has no descriptor, there are no candidates.
      XmlTag customTag = (XmlTag)myElement.getParent().getParent().getParent();
      XmlElementDescriptor descriptor = (XmlElementDescriptor)customTag.getDescriptor();
      if (descriptor != null) {
        XmlAttributeDescriptor[] attributesDescriptors = descriptor.getAttributesDescriptors(customTag);
        List<XmlTag> result = new ArrayList<XmlTag>(attributesDescriptors.length);
        for (XmlAttributeDescriptor attributesDescriptor : attributesDescriptors) {
          result.add((XmlTag)attributesDescriptor.getDeclaration());
        }
      return result.toArray(XmlTag.EMPTY);
      }

      return XmlTag.EMPTY;
    }

    @Override
    protected boolean isNotAlreadyPresent(String attributeName) {
      XmlTag customTag = (XmlTag)myElement.getParent().getParent().getParent();
      XmlElementDescriptor descriptor = (XmlElementDescriptor)customTag.getDescriptor();
      if (descriptor != null) {
        return customTag.getAttributeValue(attributeName) == null &&
                 !((JspElementDescriptorEx)descriptor).isRequiredAttributeImplicitlyPresent(customTag,attributeName);
      }
      return true;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      final PsiElement psiElement = super.resolve();
      if (psiElement != null) return psiElement;

      XmlTag customTag = (XmlTag)myElement.getParent().getParent().getParent();
      XmlElementDescriptor descriptor = (XmlElementDescriptor)customTag.getDescriptor();
      if (descriptor != null) {
        XmlAttributeDescriptor xmlAttributeDescriptor = descriptor.getAttributeDescriptor(getCanonicalText(), customTag);
        if (xmlAttributeDescriptor instanceof AnyXmlAttributeDescriptor) return myElement;
      }

      return null;
    }
  }

  /**
   * Reference for name-from-attribute on a variable directive. Every attribute directive is a
   * candidate. Only the variants are limited to tags that JspUtil.checkValidNameFromAttribute
   * accepts; resolve does not check this.
   */
  static class NameFromAttributeReference extends FragmentReference {
    NameFromAttributeReference(PsiElement element) {
      super(element);
    }

    @Override
    protected boolean isAcceptableAttribute(XmlTag attributeDirective) {
      return true;
    }

    @Override
    protected boolean isValidResult(XmlTag tag) {
      return JspUtil.checkValidNameFromAttribute(tag) == null;
    }
  }

  /**
   * Resolves a name to an attribute directive tag of the containing JSP file. By default only
   * directives that carry a "fragment" attribute are candidates. Names are compared with getName,
   * so subclasses can change the source, the filter, the name and the variant checks
   * independently. It is not soft.
   */
  static class FragmentReference extends BasicAttributeValueReference {
    FragmentReference(PsiElement element) {
      super(element);
    }

    @Nullable
    protected String getName(XmlTag tag) {
      return tag.getAttributeValue(NAME_ATTR_NAME);
    }

    @Override
    @Nullable
    public PsiElement resolve() {
      final String fragmentAttributeName = getCanonicalText();
      // Empty text resolves to null without scanning.
      if (fragmentAttributeName.isEmpty()) return null;
      final PsiElement result[] = new PsiElement[1];

      processAttributes(new PsiElementProcessor<XmlTag>() {
        @Override
        public boolean execute(@NotNull XmlTag tag) {
          final String attributeName = getName(tag);
          if (fragmentAttributeName.equals(attributeName)) {
            result[0] = tag;
            return false;
          }
          return true;
        }
      });

      return result[0];
    }

    protected boolean isValidResult(XmlTag tag) {
      return true;
    }

    /**
     * Directive tags are visited in the order getDeclarationTags returns them. The first false
     * from the processor ends the scan.
     */
    private void processAttributes(PsiElementProcessor<? super XmlTag> processor) {
      final XmlTag[] attributeDirectives = getDeclarationTags();

      for (final XmlTag attributeDirective : attributeDirectives) {
        if (!isAcceptableAttribute(attributeDirective)) continue;

        if (!processor.execute(attributeDirective)) return;
      }
    }

    protected boolean isAcceptableAttribute(XmlTag attributeDirective) {
      return attributeDirective.getAttributeValue("fragment") != null;
    }

    protected XmlTag[] getDeclarationTags() {
      return JspPsiUtil.getJspFile(myElement.getContainingFile()).getDirectiveTags(JspDirectiveKind.ATTRIBUTE, false);
    }

    @Override
    @NotNull
    public Object[] getVariants() {
      final List<String> fragmentAttributes = new ArrayList<String>(1);

      processAttributes(new PsiElementProcessor<XmlTag>() {
        @Override
        public boolean execute(@NotNull XmlTag tag) {
          final String attributeName = getName(tag);
          // Null or empty names are skipped, and so are names rejected by isNotAlreadyPresent or
          // isValidResult. Duplicate names are not removed.
          if (attributeName != null && !attributeName.isEmpty() && isNotAlreadyPresent(attributeName) &&
              isValidResult(tag)) {
            fragmentAttributes.add(attributeName);
          }
          return true;
        }
      });

      return ArrayUtilRt.toStringArray(fragmentAttributes);
    }

    protected boolean isNotAlreadyPresent(String attributeName) {
      return true;
    }

    @Override
    public boolean isSoft() {
      return false;
    }
  }

  /**
   * The branch order decides which reference wins. For name or name-given: directive tags come
   * first, then "attribute" tags under a JSP-described tag. Next comes any tag that
   * isPropertyReferenceTagName accepts, which includes every tag outside the JSP namespace. So an
   * "element" tag outside that namespace gets a BeanReference, and TagReference or
   * AttributeReference is reached only for JSP-namespace tags.
   */
  @Override
  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    if (!(element instanceof XmlAttributeValue)) return PsiReference.EMPTY_ARRAY;
    // The value's parent is cast to XmlAttribute.
    final XmlAttribute attribute = (XmlAttribute)element.getParent();
    @NonNls String localName = attribute.getLocalName();
    final XmlTag tag = attribute.getParent();
    @NonNls String tagLocalName = tag.getLocalName();
    @NonNls String namespace = tag.getNamespace();

    if (NAME_ATTR_NAME.equals(localName) || "name-given".equals(localName)) {
      final PsiElement grandParent = tag.getParent();
      if (BaseJspUtil.getDirectiveKindByTag(tag) != null) {
        return new PsiReference[]{
          new SchemaReferencesProvider.NameReference(element)
        };
      }
      else if (grandParent instanceof XmlTag &&
              ((XmlTag)grandParent).getDescriptor() instanceof JspElementDescriptor &&
              ATTRIBUTE_TAG_NAME.equals(tagLocalName)
             ) {
        return new PsiReference[]{new ExternalAttributeReference(element)};
      }
      else if (isPropertyReferenceTagName(tagLocalName, namespace)) return new PsiReference[]{new BeanReference(element)};
      else if (ELEMENT_TAG_NAME.equals(tagLocalName)) return new PsiReference[]{new TagReference(element)};
      else if (ATTRIBUTE_TAG_NAME.equals(tagLocalName) && grandParent instanceof XmlTag &&
          ELEMENT_TAG_NAME.equals(((XmlTag)grandParent).getLocalName())) {
        return new PsiReference[] { new AttributeReference(element) };
      }
    } else if ( "fragment".equals(localName) &&
                BaseJspUtil.getDirectiveKindByTag(attribute.getParent()) == null
              ) {
      return new PsiReference[] {new FragmentReference(element)};
    } else if ( "name-from-attribute".equals(localName) &&
                JspDirectiveKind.VARIABLE == BaseJspUtil.getDirectiveKindByTag(attribute.getParent())
              ) {
      return new PsiReference[] { new NameFromAttributeReference(element) };
    } else if ("property".equals(localName) && isPropertyReferenceTagName(tagLocalName,namespace)) {
      // The flag is true for read-only tags. For example, getProperty gives true, while
      // setProperty and write give false.
      return new PsiReference[] {new MethodPropertyReference(element, !isWritablePropertyTagName(tagLocalName))};
    }
    else if ("id".equals(localName) && ("useBean".equals(tagLocalName) && XmlUtil.JSP_URI.equals(namespace)
             || "define".equals(tagLocalName))) {
      return new PsiReference[]{new BeanVarSelfReference(element)};
    }
    else if ("var".equals(localName) || "varStatus".equals(localName)) {
      // A var on a "remove" tag gets the plain VariableReference, which has no fallback to itself,
      // so it resolves to null when nothing is found.
      if ("remove".equals(tagLocalName)) {
        return new PsiReference[]{new VariableReference(element)};
      }
      return new PsiReference[]{new VariableOrSelfReference(element,"var".equals(localName))};
    }
    else if ("scope".equals(localName) && namespace.startsWith(
      "http://java.sun.com/jsp/jstl")) {
      return new PsiReference[] {new RequestReference(element)};
    }
    else if ("dynamic-attributes".equals(localName) && BaseJspUtil.getDirectiveKindByTag(tag) != null) {
      return new PsiReference[] {new AttributeValueSelfReference(element)};
    }

    return PsiReference.EMPTY_ARRAY;
  }

  private static boolean isWritablePropertyTagName(@NonNls String tagLocalName) {
    return "setProperty".equals(tagLocalName) ||
           "write".equals(tagLocalName);
  }

  /**
   * True for every tag outside the JSP namespace and for getProperty or setProperty inside it. For
   * example, jsp:useBean gives false and a JSTL tag gives true.
   */
  private static boolean isPropertyReferenceTagName(@NonNls String tagLocalName, @NonNls String namespace) {
    final boolean jspTag = XmlUtil.JSP_URI.equals(namespace);
    return !jspTag || "getProperty".equals(tagLocalName) || "setProperty".equals(tagLocalName);
  }
}
