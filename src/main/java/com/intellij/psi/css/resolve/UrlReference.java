package com.intellij.psi.css.resolve;

import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.reference.CssReference;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.psi.XmlPsiBundle;
import com.intellij.xml.util.XmlUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UrlReference extends PsiReferenceBase<PsiElement> implements CssReference {
  /**
   * Written only by resolve when it fails, so it is null until a failed resolve.
   */
  private @InspectionMessage String myUnresolvedMessage;
  private final FileType myFileType;

  public UrlReference(final PsiElement element, @Nullable final FileType _fileType, final boolean soft) {
    super(element, soft);
    myFileType = _fileType;
  }

  @Override
  public PsiElement resolve() {
    String value = getCanonicalText();

    if (value.contains("://") || value.startsWith("//")) {
      ExternalResourceManagerEx resourceManager = ExternalResourceManagerEx.getInstanceEx();
      // An ignored URL resolves to the element itself, so it is not reported as unresolved.
      if (resourceManager.isIgnoredResource(value)) return myElement;
      final ExternalResourceManager instance = ExternalResourceManager.getInstance();
      String resourceName = instance.getResourceLocation(value, myElement.getProject());
      // The manager returns the value unchanged when no location is registered for it. A soft
      // reference then resolves to the element instead of failing.
      if (value.equals(resourceName)) {
        // unknown resource
        if (!isSoft()) {
          myUnresolvedMessage = XmlPsiBundle.message("xml.inspections.uri.is.not.registered");
          return null;
        }
        return myElement;
      }
      // known resource
      value = resourceName;
    }
    // relative external resource
    final PsiFile file = XmlUtil.findRelativeFile(value, myElement.getContainingFile());
    if (file == null) {
      myUnresolvedMessage = CssBundle.message("invalid.file.reference");
      return null;
    }
    // When an expected type is set, a file of any other type fails, and the type name appears in
    // the message.
    if (myFileType != null && file.getFileType() != myFileType) {
      myUnresolvedMessage = CssBundle.message("file.refers.not.to", myFileType.getName());
      return null;
    }
    return file;
  }

  @Override
  public PsiElement handleElementRename(@NotNull final String newElementName) throws IncorrectOperationException {
    return null;
  }

  @Override
  public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
    return null;
  }

  @Override
  public Object @NotNull [] getVariants() {
    final String canonicalText = getCanonicalText();

    // Only values containing "://" get completions, namely all registered resource URLs.
    // Protocol-relative text gets none.
    if (canonicalText.contains("://")) {
      ExternalResourceManager resourceManager = ExternalResourceManager.getInstance();
      return resourceManager.getResourceUrls(null, false);
    }
    else {
      return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
    }
  }

  @NotNull
  @Override
  public String getUnresolvedMessagePattern() {
    // Returns whatever the last failed resolve stored.
    return myUnresolvedMessage;
  }
}
