package com.intellij.spring.ws.jam;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamSimpleReference;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.ws.util.XsdUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The converter of an annotation attribute of an endpoint method that names an element under the method's payload
 * root: its string is a reference to that child element's declaration in the payload root's schema.
 */
public abstract class AbstractPayloadRootChildrenConverter extends JamConverter<String> {
  @Override
  public String fromString(String s, JamStringAttributeElement<String> context) {
    // The attribute text is kept as it is. Whether it names a child is left to the reference.
    return s;
  }

  @Override
  public PsiReference @NotNull [] createReferences(@NotNull JamStringAttributeElement<String> context, @NotNull PsiLanguageInjectionHost host) {
    // There is exactly one reference, over the whole host string.
    return new PsiReference[]{createReference(context, host)};
  }

  public @NotNull JamSimpleReference<String> createReference(JamStringAttributeElement<String> context, @NotNull PsiElement host) {
    return new JamSimpleReference<>(context, host) {
      @Override
      public PsiElement resolve() {
        // The payload root is read again on every resolve, so edits to @PayloadRoot or to the
        // schema take effect. Any missing part gives null.
        SpringWebServicePayloadRoot payloadRoot = getPayLoadRoot(context);
        PsiFile file = payloadRoot == null ? null : payloadRoot.getNamespaceFile();
        String namespace = payloadRoot == null ? null : payloadRoot.getNamespace();
        String localPart = payloadRoot == null ? null : payloadRoot.getLocalPart();
        if (!(file instanceof XmlFile xmlFile) || namespace == null || localPart == null) return null;
        XsdUtil.XsdElement root = XsdUtil.findXsdElement(xmlFile, namespace, localPart);
        // The lookup is by exact child name among the elements the root's type holds, refs
        // included.
        XsdUtil.XsdElement child = root == null ? null : XsdUtil.getChildrenElements(root.getDeclaration(), namespace).get(getValue());
        return child == null ? null : child.getDeclaration();
      }
    };
  }

  /** The payload root of the method whose annotation holds the attribute, null when there is none. */
  protected @Nullable SpringWebServicePayloadRoot getPayLoadRoot(@NotNull JamStringAttributeElement<String> context) {
    PsiAnnotation annotation = context.getParentAnnotationElement().getPsiElement();
    // This is the nearest method around the annotation; an annotation outside a method has no
    // payload root.
    PsiMethod method = PsiTreeUtil.getParentOfType(annotation, PsiMethod.class);
    return method == null ? null : SpringWebServicePayloadRoot.METHOD_META.getJamElement(method);
  }
}
