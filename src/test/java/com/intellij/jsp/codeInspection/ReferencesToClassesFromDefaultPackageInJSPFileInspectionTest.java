/*
 * Tests the inspection that flags references from a JSP page to classes whose file has no package
 * statement. Stub pages pass their given children to the visitor and report a base language. Stub
 * references resolve to a class named Helper whose file has or lacks a package statement.
 * checkFile is expected to return one problem for the default-package reference and null for a
 * page whose base language is not JSP.
 */
package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackageStatement;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ReferencesToClassesFromDefaultPackageInJSPFileInspectionTest {
  /**
   * A Java file whose only answer is its package statement, either present or null; null stands
   * for the default package.
   */
  private static PsiJavaFile javaFile(boolean withPackage) {
    return new PsiJavaFile() {
      @Override
      public PsiPackageStatement getPackageStatement() {
        return withPackage ? new PsiPackageStatement() {} : null;
      }
    };
  }

  /**
   * The reference resolves to a class whose containing file is the given Java file, so whether
   * that class is in the default package depends only on that file.
   */
  private static PsiJavaCodeReferenceElement referenceTo(PsiJavaFile file) {
    PsiClass target = new PsiClass() {
      @Override
      public String getName() {
        return "Helper";
      }

      @Override
      public PsiFile getContainingFile() {
        return file;
      }
    };
    return new PsiJavaCodeReferenceElement() {
      @Override
      public PsiElement resolve() {
        return target;
      }
    };
  }

  private static PsiFile page(Language language, PsiElement... children) {
    return new PsiFile() {
      // Captured so that the nested view provider's getPsi returns this page; inside that
      // anonymous class, this would name the provider.
      final PsiFile self = this;

      @Override
      public void acceptChildren(PsiElementVisitor visitor) {
        // Visits each given child in order; the page has nothing else to walk.
        for (PsiElement child : children) child.accept(visitor);
      }

      @Override
      public FileViewProvider getViewProvider() {
        return new FileViewProvider() {
          @Override
          public PsiManager getManager() {
            return null;
          }

          @Override
          public VirtualFile getVirtualFile() {
            return null;
          }

          @Override
          public Language getBaseLanguage() {
            return language;
          }

          @Override
          public PsiFile getPsi(Language target) {
            return self;
          }
        };
      }
    };
  }

  private final ReferencesToClassesFromDefaultPackageInJSPFileInspection inspection = new ReferencesToClassesFromDefaultPackageInJSPFileInspection();
  private final InspectionManager manager = new InspectionManager(null);

  @Test
  void onlyReferencesToClassesWithoutAPackageAreReported() {
    PsiJavaCodeReferenceElement toDefaultPackage = referenceTo(javaFile(false));
    PsiFile page = page(NewJspLanguage.getInstance(), toDefaultPackage, referenceTo(javaFile(true)));

    ProblemDescriptor[] problems = inspection.checkFile(page, manager, true);
    assertEquals(1, problems.length);
    assertSame(toDefaultPackage, problems[0].getPsiElement());
    assertEquals("Classes from the default package must not be referenced from a JSP file", problems[0].getDescriptionTemplate());
  }

  @Test
  void filesThatAreNotJspAreSkipped() {
    // An HTML base language makes checkFile return null rather than an empty array.
    assertNull(inspection.checkFile(page(new Language("HTML") {}, referenceTo(javaFile(false))), manager, true));
  }
}
