package com.intellij.jsp.source;

import com.intellij.jsp.JspContextManager;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.jsp.jspJava.JspClass;
import com.intellij.psi.impl.source.jsp.jspJava.JspxImportList;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.jsp.JspElementType;
import com.intellij.util.IncorrectOperationException;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class JspJavaFileImplTest {
  private JspContextManagerImpl myContextManager;

  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == JspContextManager.class ? serviceClass.cast(myContextManager) : null;
    }
  };

  private final JspxFileViewProvider myViewProvider = new JspxFileViewProvider() {
    @Override
    public PsiManager getManager() {
      return new PsiManager() {
        @Override
        public Project getProject() {
          return myProject;
        }
      };
    }

    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }
  };

  private JspJavaFileImpl parsedPage(JspClass pageClass, JspxImportList imports) {
    JspJavaFileImpl file = new JspJavaFileImpl(myViewProvider);
    file.calcTreeElement().rawAddChildren(new CompositeElement(JspElementType.JSP_IMPORT_LIST_WRAPPER, node -> imports),
                                          new CompositeElement(JspElementType.JSP_CLASS, node -> pageClass));
    return file;
  }

  @Test
  void javaViewOfAPageHoldsItsClassAndImportsAndNoPackage() {
    myContextManager = new JspContextManagerImpl(myProject);
    JspClass pageClass = new JspClass() {
      @Override
      public String getName() {
        return "index_jsp";
      }
    };
    JspxImportList imports = new JspxImportList() {};
    JspJavaFileImpl file = parsedPage(pageClass, imports);

    assertArrayEquals(new Object[]{pageClass}, file.getClasses());
    assertSame(file.getClasses(), file.getClasses());
    assertSame(imports, file.getImportList());
    assertEquals("", file.getPackageName());
    assertNull(file.getPackageStatement());
    assertThrows(IncorrectOperationException.class, () -> file.setPackageName("org.example"));
    assertTrue(Arrays.asList(file.getImplicitlyImportedPackages()).containsAll(
      Arrays.asList("java.lang", "javax.servlet", "javax.servlet.jsp", "javax.servlet.http")));
    // a page included nowhere has no context declarations to offer, so processing goes on
    assertTrue(file.processDeclarations((element, state) -> true, ResolveState.initial(), null, file));
  }
}
