/*
 * Creates an implicit tag library for a tag directory URI by writing TLD text into a buffer and
 * parsing it as an in-memory file named with a .tld extension. Pointers to the directories that
 * were scanned are attached to that file under a private key. getTagFiles reads those pointers
 * back, so it returns null for any XmlFile that this builder did not produce.
 */
package com.intellij.jsp.source;

import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds in-memory TLD files (in the JSP 2.1 tag library namespace) for tag directories, listing the .tag and .tagx
 * files they contain.
 */
public final class TagdirSupport {
  @NonNls public static final String TAG_EXTENSION = "tag";
  @NonNls public static final String TAGX_EXTENSION = "tagx";
  @NonNls public static final String WEB_INF = "/WEB-INF/";

  /**
   * Holds pointers to the directories an implicit TLD was built from, not the tag files
   * themselves.
   */
  private static final Key<VirtualFilePointer[]> DIRECTORIES_KEY = Key.create("TagDirOriginalDirs");

  /**
   * Delegates, using the web directory's underlying virtual directories as the directories to
   * scan.
   */
  public static @Nullable XmlFile getImplicitTagLibForTagDir(String uri, PsiManager psiManager, WebDirectoryElement webDirectory) {
    return getImplicitTagLibForTagDir(uri, psiManager, webDirectory.getOriginalVirtualFiles());
  }

  public static @Nullable XmlFile getImplicitTagLibForTagDir(String uri, PsiManager psiManager, final @NotNull List<? extends VirtualFile> directories) {
    @NonNls StringBuilder buf = new StringBuilder();

    // The short name is the URI minus "/WEB-INF/", with slashes turned into dashes:
    // "/WEB-INF/tags/util" becomes "tags-util". A URI shorter than "/WEB-INF/" throws here.
    buf.append("<taglib xmlns=\"http://java.sun.com/xml/ns/javaee\">\n<tlib-version>1.0</tlib-version>\n<short-name>").append(uri.substring(WEB_INF.length()).replace('/', '-'));
    buf.append("</short-name>\n");
    buf.append("<uri>").append("urn:jsptagdir:");
    buf.append(uri);
    buf.append("</uri>");

    // Only direct children are examined, with no recursion. A tag with the same name in two
    // directories is emitted twice, in directory order.
    for (VirtualFile dir : directories) {
      VirtualFile[] children = dir.getChildren();
      for(VirtualFile child:children) {
        String extension = child.getExtension();
        if (TAG_EXTENSION.equals(extension) ||
            TAGX_EXTENSION.equals(extension)
           ) {
          buf.append("  <tag-file>\n");
          buf.append("    <name>");
          buf.append(child.getNameWithoutExtension());
          buf.append("</name>\n");
          buf.append("    <path>");
          // The path is the file's presentable URL, a local path or jar URL, not a web-application
          // path.
          buf.append(child.getPresentableUrl());
          buf.append("</path>\n");
          buf.append("  </tag-file>\n");
        }
      }
    }

    buf.append("</taglib>");
    // The .tld name lets the factory choose the file type from the extension. A result that is not
    // XML yields null, and no pointers are stored.
    PsiFile file = PsiFileFactory.getInstance(psiManager.getProject()).createFileFromText(
        "__unnamed.tld",
        buf.toString()
      );
    if (file instanceof XmlFile) {
      file.putUserData(DIRECTORIES_KEY, ContainerUtil.map2Array(directories,
                                                                VirtualFilePointer.class,
                                                                directory -> VirtualFilePointerManager.getInstance().create(directory, file.getProject(), null)));
      return (XmlFile)file;
    }
    return null;
  }

  public static @Nullable List<VirtualFile> getTagFiles(XmlFile xmlFile) {
    VirtualFilePointer[] directories = xmlFile.getUserData(DIRECTORIES_KEY);
    // Pointers whose files are gone resolve to null and are dropped, so the list may be shorter
    // than the directory array.
    return directories == null ? null : ContainerUtil.mapNotNull(directories, pointer -> pointer.getFile());
  }
}
