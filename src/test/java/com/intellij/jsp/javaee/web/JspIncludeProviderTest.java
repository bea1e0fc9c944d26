/*
 * Tests the provider that indexes the include directives of JSP pages and resolves them to files.
 * It scans page text for static include directives and records each path together with where its
 * directive starts. For a JSP document it reads only the XML form of the directive. The expected
 * result shows resolution going from the including page's folder through the subfolder named in
 * the path.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.util.indexing.FileContent;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspIncludeProviderTest {
  private static final Project PROJECT = new Project() {
  };

  /**
   * Index content whose only answers are its text, its file type and the shared project.
   */
  private static FileContent content(String text, FileType type) {
    return new FileContent() {
      @Override
      public CharSequence getContentAsText() {
        return text;
      }

      @Override
      public FileType getFileType() {
        return type;
      }

      @Override
      public Project getProject() {
        return PROJECT;
      }
    };
  }

  private static PsiFile file(String name, PsiDirectory parent) {
    return new PsiFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public PsiDirectory getParent() {
        return parent;
      }

      @Override
      public Project getProject() {
        return PROJECT;
      }
    };
  }

  private static abstract class Directory implements PsiDirectory {
    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }
  }

  @Test
  void includeDirectivesAreIndexedWithTheirOffsetsAndResolvedFromTheIncludingPage() {
    JspIncludeProvider provider = new JspIncludeProvider();
    // The page directive and the include with no file attribute add nothing; both double and
    // single quotes are read.
    String page = "<%@ page contentType=\"text/html\" %>\n<%@ include file=\"inc/header.jsp\" %>\n<%@include file='footer.jsp'%><%@ include %>";
    FileIncludeInfo[] infos = provider.getIncludeInfos(content(page, NewJspFileType.INSTANCE));
    assertEquals(List.of("inc/header.jsp", "footer.jsp"), Arrays.stream(infos).map(info -> info.path).toList());
    // The offset is where the first include directive starts, at its "<%@".
    assertEquals(page.indexOf("<%@ include"), infos[0].offset);

    String document = "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\"><jsp:directive.include file=\"a.jspf\"/>" +
                      "<%@ include file=\"not-xml.jsp\" %></jsp:root>";
    // In a JSP document the "<%@ include" form is not read as a directive, so only a.jspf is
    // found.
    assertEquals(List.of("a.jspf"), Arrays.stream(provider.getIncludeInfos(content(document, JspxFileType.INSTANCE))).map(info -> info.path).toList());

    // A one-element array lets the inc folder return header.jsp, even though that file can only be
    // created after inc, its parent, exists.
    PsiFile[] header = new PsiFile[1];
    Directory inc = new Directory() {
      @Override
      public String getName() {
        return "inc";
      }

      @Override
      public PsiFile[] getFiles() {
        return header;
      }
    };
    header[0] = file("header.jsp", inc);
    Directory web = new Directory() {
      @Override
      public String getName() {
        return "web";
      }

      @Override
      public PsiDirectory[] getSubdirectories() {
        return new PsiDirectory[]{inc};
      }
    };
    PsiFile index = file("index.jsp", web);
    // inc/header.jsp is resolved from index.jsp's folder web, through its subfolder inc, to
    // header.jsp.
    assertSame(header[0], provider.resolveIncludedFile(infos[0], index));
    // No footer.jsp is set up next to index.jsp, so resolving it gives null.
    assertNull(provider.resolveIncludedFile(infos[1], index));
  }
}
