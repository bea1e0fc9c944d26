/*
 * Models one simple selector: an optional namespace, an element name, and a run of suffixes. Each
 * query reads the stub when one exists and otherwise parses the children once into a cached triple
 * of namespace, name and name leaf. Matching first checks the tag name, then tests the suffixes
 * against the tag. The presentable text is rebuilt from the same three parts.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.stubs.CssSimpleSelectorStub;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.css.impl.stubs.base.CssStubElementType;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssSimpleSelectorImpl extends CssStubElement<CssSimpleSelectorStub> implements CssSimpleSelector {
  public CssSimpleSelectorImpl(@NotNull CssSimpleSelectorStub stub, @NotNull CssStubElementType nodeType) {
    super(stub, nodeType);
  }

  public CssSimpleSelectorImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public String getNamespaceName() {
    CssSimpleSelectorStub stub = getStub();
    if (stub != null) {
      return stub.getNamespaceName();
    }

    // With no stub, the namespace comes from the cached parse of the children; it is null when no
    // namespace was written before a pipe.
    return getElementData().first;
  }

  @NotNull
  @Override
  public String getElementName() {
    CssSimpleSelectorStub stub = getStub();
    if (stub != null) {
      return stub.getElementName();
    }

    return getElementData().second;
  }

  @Nullable
  @Override
  public PsiElement getNameIdentifier() {
    // Always uses the tree, even when a stub exists, because the name leaf is a tree element.
    return getElementData().third;
  }

  @NotNull
  @Override
  public CssSelectorSuffix[] getSelectorSuffixes() {
    final CssSimpleSelectorStub stub = getStub();
    if (stub != null) {
      // Turns each child stub into its element and keeps only those that are selector suffixes, so
      // other child stubs are dropped.
      return ContainerUtil.findAllAsArray(ContainerUtil.map(stub.getChildrenStubs(), cssStubElement -> ((StubElement)cssStubElement).getPsi()), CssSelectorSuffix.class);
    }

    // The result is cached with this element as its dependency, so it is recomputed after the
    // element changes; with no suffix list child the result is an empty array.
    return CachedValuesManager.getCachedValue(this, () -> {
      CssSelectorSuffixListImpl suffixList = (CssSelectorSuffixListImpl)findChildByClass(CssSelectorSuffixListImpl.class);
      if (suffixList == null) return CachedValueProvider.Result.create(CssSelectorSuffix.EMPTY_ARRAY, CssSimpleSelectorImpl.this);
      return CachedValueProvider.Result.create(
        ContainerUtil.findAllAsArray(suffixList.getChildren(),CssSelectorSuffix.class),
        CssSimpleSelectorImpl.this
      );
    });
  }

  @Override
  public boolean isUniversalSelector() {
    final String elementName = getElementName();
    // An empty name comes from a selector such as ".foo" with no element part, so both it and "*"
    // match any tag.
    return elementName.length() == 0 || "*".equals(elementName);
  }

  @Override
  public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
    boolean rc = isTagNameMatch(tag.getLocalName());
    // While completion variants are being collected, only the tag name is checked and the suffixes
    // are skipped.
    return rc && (resolver.isCollectingCompletionVariants() || isMatch(tag, getSelectorSuffixes(), resolver));
  }

  public boolean isTagNameMatch(final String tagName) {
    // The comparison ignores case, so "DIV" matches a tag named "div".
    return isUniversalSelector() || elementNameMatches(tagName);
  }

  @Override
  public String getPresentableText() {
    StringBuilder result = new StringBuilder();
    String namespaceName = getNamespaceName();
    if (StringUtil.isNotEmpty(namespaceName)) {
      // The namespace is written back with its pipe, so "svg|rect" keeps its form.
      result.append(namespaceName).append('|');
    }
    result.append(getElementName());
    for (CssSelectorSuffix suffix : getSelectorSuffixes()) {
      ItemPresentation presentation = suffix.getPresentation();
      if (presentation != null) {
        result.append(presentation.getPresentableText());
      }
    }
    return result.toString();
  }

  private static boolean isMatch(@NotNull XmlTag tag, @NotNull CssSelectorSuffix [] selectorSuffixes, @NotNull CssResolver resolver) {
    // Scan from right to left
    for(int i= selectorSuffixes.length - 1; i >= 0; --i) {
      CssSelectorSuffix selectorSuffix = selectorSuffixes[i];
      if (!selectorSuffix.isMatch(tag, resolver)) {
        return false;
      }
    }

    return true;
  }

  private Trinity<String, String, PsiElement> getElementData() {
    // Splits the leading children into namespace and name. For "svg|rect" the leaf "svg" is
    // followed by a pipe, so the namespace is "svg" and the name starts at "rect". For "|rect" the
    // first leaf is the pipe, so the name starts at "rect" and the namespace stays null.
    return CachedValuesManager.getCachedValue(this, () -> {
      PsiElement nameChild = getFirstChild();
      PsiElement nsChild = null;

      if (nameChild instanceof LeafElement) {
        PsiElement secondChild = nameChild.getNextSibling();
        if (((LeafElement)nameChild).getElementType() == CssElementTypes.CSS_PIPE) {
          nameChild = secondChild;
        } else if (secondChild instanceof LeafElement && ((LeafElement)secondChild).getElementType() == CssElementTypes.CSS_PIPE) {
          nsChild = nameChild;
          nameChild = secondChild.getNextSibling();
        }
      }

      PsiElement nameIdentifier;
      String elementName;

      // If the first child is not a leaf, as when the selector begins with its suffix list, the
      // name is empty and there is no name leaf.
      if (nameChild instanceof LeafElement) {
        nameIdentifier = nameChild;
        final StringBuilder elementNameStringBuilder = new StringBuilder(nameChild.getText());

        // Joins every sibling up to the suffix list into the name; once a name spans more than one
        // leaf, no single leaf can stand for it, so the name identifier is cleared.
        while((nameChild = nameChild.getNextSibling()) != null && nameChild.getNode().getElementType() != CssElementTypes.CSS_SELECTOR_SUFFIX_LIST) {
          nameIdentifier = null;
          elementNameStringBuilder.append(nameChild.getText());
        }

        elementName = elementNameStringBuilder.toString();
      } else {
        nameIdentifier = null;
        elementName = "";
      }

      String namespaceName = nsChild != null ? nsChild.getText() : null;

      return CachedValueProvider.Result.create(Trinity.create(namespaceName, elementName, nameIdentifier), this);
    });
  }

  private boolean elementNameMatches(String name) {
    return getElementName().equalsIgnoreCase(name);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssSimpleSelector(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
