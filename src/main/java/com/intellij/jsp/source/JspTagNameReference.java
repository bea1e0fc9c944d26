/*
 * Resolves JSP tag names and adjusts edits to them. A rename strips a .tag or .tagx extension, and
 * binding to a file inside a JSP page leaves the reference unchanged. Completion is offered only
 * on start tags that are not directives. Quick fixes come from the first undefined-element
 * provider that returns fixes, falling back to a tag file reference fix.
 */
package com.intellij.jsp.source;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.jsp.codeInsight.daemon.quickFix.TagFileQuickFixProvider;
import com.intellij.lang.ASTNode;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.xml.TagNameReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.XmlUndefinedElementFixProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspTagNameReference extends TagNameReference implements LocalQuickFixProvider {
  @NonNls protected static final String TAG_EXTENSION = ".tag";
  @NonNls protected static final String TAGX_EXTENSION = ".tagx";

  public JspTagNameReference(ASTNode nameElement, boolean startTagFlag) {
    super(nameElement, startTagFlag);
  }

  @Override
  @Nullable
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    final XmlTag tagElement = getTagElement();
    if (tagElement == null) return null;
    // For a tag in a JSP file, a new name such as "header.tagx" becomes the tag name "header";
    // only the last extension is cut, so "a.b.tag" becomes "a.b".
    if ((newElementName.endsWith(TAG_EXTENSION) || newElementName.endsWith(TAGX_EXTENSION)) && JspPsiUtil.isInJspFile(tagElement)) {
      newElementName = newElementName.substring(0, newElementName.lastIndexOf('.'));
    }
    return super.handleElementRename(newElementName);
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // Binding to a file inside a JSP page leaves the tag as it is and returns the current element.
    if (element instanceof PsiFile && JspPsiUtil.isInJspFile(element)) {
      return getElement();
    }
    return super.bindToElement(element);
  }

  @Override
  public Object @NotNull [] getVariants() {
    PsiElement element = getElement();
    // Directive names and end tag names get no completion variants.
    if (element instanceof JspDirective) return LookupElement.EMPTY_ARRAY;
    if(!myStartTagFlag) return LookupElement.EMPTY_ARRAY;
    return super.getVariants();
  }

  @Override
  public LocalQuickFix @Nullable [] getQuickFixes(){
    // The false flag lets the element itself count as the tag.
    XmlTag element = PsiTreeUtil.getParentOfType(getElement(),XmlTag.class,false);
    if(element != null){
      List<LocalQuickFix> result = new ArrayList<>();
      loop:
      for(XmlUndefinedElementFixProvider provider : XmlUndefinedElementFixProvider.EP_NAME.getExtensionList()) {
        LocalQuickFix[] fixes = provider.createFixes(element);

        // The first provider returning a non-null array ends the loop even if that array is empty.
        // For example, an empty array from the first provider leaves result empty, so the tag file
        // fallback below is used.
        if (fixes != null){
          Collections.addAll(result, fixes);
          break loop;
        }
      }
      if(result.isEmpty()){
        final LocalQuickFix action = TagFileQuickFixProvider.createTagFileReferenceQuickFix(element);

        if (action != null) result.add(action);
      }
      return result.toArray(LocalQuickFix.EMPTY_ARRAY);
    }
    // With no enclosing tag there is nothing to fix, so an empty array is returned rather than
    // null.
    return LocalQuickFix.EMPTY_ARRAY;
  }
}
