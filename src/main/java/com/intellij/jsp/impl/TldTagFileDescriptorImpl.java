package com.intellij.jsp.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

/**
 * A tag that a TLD declares through a tag file (a tag-file element with its name and path).
 */
public class TldTagFileDescriptorImpl implements TldTagDescriptor, JspElementDescriptor {
  private final XmlTag myTag;
  private final TldDescriptorImpl myTaglib;

  public TldTagFileDescriptorImpl(XmlTag tag, TldDescriptorImpl taglib) {
    myTag = tag;
    myTaglib = taglib;
  }

  @Override
  public String getName() {
    return TldTagDescriptorImpl.getSubTagText(myTag, "name");
  }

  /** The path of the tag file in the web application, or null. */
  public String getPath() {
    return TldTagDescriptorImpl.getSubTagText(myTag, "path");
  }

  public TldDescriptorImpl getTaglib() {
    return myTaglib;
  }

  /** The tag file at the path, which declares the tag; the tag-file element where there is none. */
  public PsiElement getDeclaration() {
    String path = getPath();
    VirtualFile file = path == null ? null : LocalFileSystem.getInstance().findFileByPath(path);
    PsiFile tagFile = file == null ? null : myTag.getManager().findFile(file);
    return tagFile != null ? tagFile : myTag;
  }
}
