/*
 * Supplies references and completion for a string attribute of a payload-root annotation whose
 * value names XML schema elements. If the payload root has a namespace file and a non-blank local
 * part, and the value is non-blank, createReferences splits the value into XPath steps through an
 * anonymous SpringWebServiceXPathReferenceSet fed with the payload root's data. Otherwise the
 * inherited behaviour applies. createReference and getLookupVariants instead match the whole value
 * against the name attributes of the schema's top-level element tags, which getElementTags finds
 * from the annotated method.
 */
package com.intellij.spring.ws.jam;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.jam.JamSimpleReference;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

public class SpringWebServiceXPathReferenceConverter extends AbstractPayloadRootChildrenConverter {

  @Override
  public PsiReference @NotNull [] createReferences(@NotNull final JamStringAttributeElement<String> context, @NotNull PsiLanguageInjectionHost host) {

    final SpringWebServicePayloadRoot pr = getPayLoadRoot(context);
    if (pr != null) {
      final PsiFile namespaceFile = pr.getNamespaceFile();
      final String namespace = pr.getNamespace();
      final String localPart = pr.getLocalPart();
      final String value = context.getValue();
      // If any check here fails, including a blank value, the inherited references are returned
      // and no XPath set is built.
      if (namespaceFile != null && !StringUtil.isEmptyOrSpaces(localPart) && !StringUtil.isEmptyOrSpaces(value)) {
        // The anonymous set captures the values read above, so its getters return this snapshot
        // rather than reading the payload root again.
        final SpringWebServiceXPathReferenceSet set = new SpringWebServiceXPathReferenceSet(host) {
          @Override
          public XmlFile getNamespaceFile() {
            return (XmlFile)namespaceFile;
          }

          @Override
          public String getNamespace() {
            return namespace;
          }

          @Override
          public String getLocalPart() {
            return localPart;
          }
        };
        return set.getPsiReferences();
      }
    }
    return super.createReferences(context, host);
  }

  @NotNull
  public JamSimpleReference<String> createReference(JamStringAttributeElement<String> context, @NotNull PsiElement host) {
    return new JamSimpleReference<String>(context, host) {
      @Override
      public PsiElement resolve() {
        final String value = getValue();
        // A blank value resolves to nothing without scanning the schema.
        if (StringUtil.isEmptyOrSpaces(value)) return null;

        // Matching is an exact string comparison with each tag's name attribute, and the first
        // match wins. The target is the attribute's value element rather than the tag.
        for (XmlTag tag : getElementTags(context)) {
          final XmlAttribute nameAttribute = tag.getAttribute("name");
          if (nameAttribute != null && value.equals(nameAttribute.getValue())) {
            return nameAttribute.getValueElement();
          }
        }

        // When no element matches, resolution falls back to the base JamSimpleReference behaviour.
        return super.resolve();
      }
    };
  }

  public LookupElement[] getLookupVariants(JamStringAttributeElement<String> context) {
    // Each top-level element's name attribute becomes one completion entry, in the order the tags
    // were found; an empty tag array gives no entries.
    return ContainerUtil.map2Array(getElementTags(context), LookupElement.class, tag -> LookupElementBuilder.create(tag.getAttributeValue("name")));
  }

  /**
   * Top-level {@code element} declarations of the schema referenced by the method's payload root.
   */
  private XmlTag[] getElementTags(final JamStringAttributeElement<String> context) {
    // The payload root is read again from the method that encloses the annotation, through
    // METHOD_META, not from the annotation itself.
    final PsiAnnotation psiAnnotation = (PsiAnnotation)context.getParentAnnotationElement().getPsiElement();
    final PsiMethod psiMethod = PsiTreeUtil.getParentOfType(psiAnnotation, PsiMethod.class);
    if (psiMethod != null) {
      final SpringWebServicePayloadRoot pr = SpringWebServicePayloadRoot.METHOD_META.getJamElement(psiMethod);
      if (pr != null) {
        final PsiFile file = pr.getNamespaceFile();
        if (file instanceof XmlFile) {
          final XmlDocument document = ((XmlFile)file).getDocument();
          final XmlTag rootTag = document == null ? null : document.getRootTag();
          if (rootTag != null) {
            // Only direct children of the schema root named element, in the root's own namespace,
            // are returned, so nested declarations are not included.
            return rootTag.findSubTags("element", rootTag.getNamespace());
          }
        }
      }
    }
    // Any missing link (method, payload root, XML namespace file, document or root tag) yields an
    // empty array, never null.
    return XmlTag.EMPTY;
  }
}
