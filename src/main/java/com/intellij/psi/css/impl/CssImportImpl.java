/*
 * Models a CSS @import rule, answering its URIs, media types and target files from the stub when
 * one exists and from child elements otherwise. Both the URI strings and file resolution start
 * from getUriElements. That method gathers plain string children first, then the value elements of
 * url(...) children, skipping missing or error values. Media types default to just screen when no
 * medium list is present, and isScreen is derived from that set. CSS-aware visitors get a
 * dedicated visitCssImport callback.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssMediumList;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.css.impl.stubs.CssImportStub;
import com.intellij.psi.css.impl.stubs.CssImportStubElementType;
import com.intellij.psi.css.impl.stubs.base.CssStubElement;
import com.intellij.psi.css.resolve.CssReferenceProviderUtil;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayFactory;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssImportImpl extends CssStubElement<CssImportStub> implements CssImport {

  /**
   * A count of zero returns the shared empty array instead of allocating; CssImportListImpl uses
   * this factory to build typed arrays of imports.
   */
  public static final ArrayFactory<CssImport> ARRAY_FACTORY =
    count -> count == 0 ? CssImport.EMPTY_ARRAY : new CssImport[count];

  public CssImportImpl(@NotNull CssImportStub stub, @NotNull CssImportStubElementType nodeType) {
    super(stub, nodeType);
  }

  public CssImportImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String @NotNull [] getUriStrings() {
    CssImportStub stub = getStub();
    // The stub stores the paths, so the tree is not parsed on this path.
    if (stub != null) {
      return stub.getPaths();
    }
    else {
      List<String> result = new SmartList<>();
      for (PsiElement element : getUriElements()) {
        // Elements with no file reference data are dropped, so the result can be shorter than
        // getUriElements: two URI elements, one without data, yield one string.
        Pair<String, TextRange> data = CssReferenceProviderUtil.getFileReferenceData(element);
        if (data != null) {
          String uri = data.first;
          result.add(uri);
        }
      }
      return ArrayUtilRt.toStringArray(result);
    }
  }

  @Override
  public PsiElement @NotNull [] getUriElements() {
    List<PsiElement> result = new ArrayList<>();
    // String children are collected before url() values, so the order is by kind, not by position
    // in the source.
    result.addAll(PsiTreeUtil.getChildrenOfTypeAsList(this, CssString.class));
    List<CssUriImpl> uris = PsiTreeUtil.getChildrenOfTypeAsList(this, CssUriImpl.class);
    for (CssUriImpl uri : uris) {
      PsiElement valueElement = uri.getValueElement();
      // A url() whose value is absent or failed to parse contributes nothing.
      if (valueElement != null && !(valueElement instanceof PsiErrorElement)) {
        result.add(valueElement);
      }
    }
    // An empty result returns the shared empty array rather than a new one.
    return !result.isEmpty() ? result.toArray(PsiElement.EMPTY_ARRAY) : PsiElement.EMPTY_ARRAY;
  }

  public @Nullable CssMediumList getMediumList() {
    return PsiTreeUtil.getChildOfType(this, CssMediumList.class);
  }

  @Override
  public boolean isScreen() {
    return getMediaTypes().contains(CssMediaType.SCREEN);
  }

  @Override
  public @NotNull Set<CssMediaType> getMediaTypes() {
    CssImportStub stub = getStub();
    if (stub != null) {
      return stub.getMediaTypes();
    }
    else {
      CssMediumList mediumList = getMediumList();
      // For `@import "a.css";` with no medium list the set is {SCREEN}, so isScreen returns true.
      return mediumList != null ? mediumList.getTypes() : Collections.singleton(CssMediaType.SCREEN);
    }
  }

  public @Nullable CssAtRule getSupports() {
    // Returns null when there is no CSS_SUPPORTS child or when that child is not a CssAtRule.
    return ObjectUtils.tryCast(findChildByType(CssElementTypes.CSS_SUPPORTS), CssAtRule.class);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // CSS visitors get the import-specific callback; any other visitor sees a generic element.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssImport(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  public PsiFile @NotNull [] resolve() {
    Collection<PsiFile> result = new ArrayList<>();
    for (PsiElement element : getUriElements()) {
      // Each URI element may resolve to several files; all of them are concatenated in the order
      // of getUriElements.
      Collections.addAll(result, CssResolveManager.getInstance().resolveFiles(element));
    }
    return !result.isEmpty() ? result.toArray(PsiFile.EMPTY_ARRAY) : PsiFile.EMPTY_ARRAY;
  }
}
