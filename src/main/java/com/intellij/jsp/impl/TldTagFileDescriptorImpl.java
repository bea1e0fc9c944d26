package com.intellij.jsp.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/**
 * A tag that a TLD declares through a tag file (a tag-file element with its name and path).
 */
public class TldTagFileDescriptorImpl extends CustomTagDescriptorBase implements TldTagDescriptor {
  private XmlTag myTag;
  private TldDescriptorImpl myTaglib;

  public TldTagFileDescriptorImpl() {
  }

  /**
   * The taglib is taken as given, with no lookup.
   */
  public TldTagFileDescriptorImpl(XmlTag tag, TldDescriptorImpl taglib) {
    myTag = tag;
    myTaglib = taglib;
  }

  /** The tag-file element; its taglib is the descriptor of the TLD document that holds it. */
  @Override
  public void init(PsiElement element) {
    myTag = (XmlTag)element;
    // The element must be in an XML file whose document's meta data is a TldDescriptorImpl;
    // otherwise a cast fails.
    myTaglib = (TldDescriptorImpl)((XmlFile)element.getContainingFile()).getDocument().getMetaData();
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

  /**
   * The tag file at the path, which declares the tag; the tag-file element where there is none. The path is read under
   * the web root that holds the TLD's WEB-INF folder, or on disk for a tag folder's in-memory TLD.
   */
  public PsiElement getDeclaration() {
    String path = getPath();
    // A TLD with no virtual file, or none under a WEB-INF folder, ends the walk at null.
    VirtualFile webInf = myTag.getContainingFile().getVirtualFile();
    while (webInf != null && !"WEB-INF".equals(webInf.getName())) webInf = webInf.getParent();
    // Under a WEB-INF folder the path is resolved against the folder that holds WEB-INF; with none
    // it is taken as a file system path.
    VirtualFile file = path == null ? null : webInf != null ? webInf.getParent().findFileByRelativePath(path)
                                                            : LocalFileSystem.getInstance().findFileByPath(path);
    // A found file that has no PSI file gives the tag-file element.
    PsiFile tagFile = file == null ? null : myTag.getManager().findFile(file);
    return tagFile != null ? tagFile : myTag;
  }

  @Override
  protected XmlTag[] getAttributeTags() {
    // The declaration is resolved again on each call; only a JSP tag file yields attribute
    // directives, and only its own.
    return getDeclaration() instanceof BaseJspFile tagFile ? tagFile.getDirectiveTags(JspDirectiveKind.ATTRIBUTE, false) : XmlTag.EMPTY;
  }
}
