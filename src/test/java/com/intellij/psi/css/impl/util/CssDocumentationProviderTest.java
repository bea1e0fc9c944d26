package com.intellij.psi.css.impl.util;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.CSS_COLON;
import static com.intellij.psi.css.impl.CssElementTypes.CSS_IDENT;
import static org.junit.jupiter.api.Assertions.*;

class CssDocumentationProviderTest {
  private static final PsiFile FILE = new PsiFile() {
    @Override
    public PsiManager getManager() {
      return new PsiManager() {
        @Override
        public @NotNull Project getProject() {
          return new Project() {};
        }
      };
    }
  };

  private static final class Declaration extends CompositePsiElement implements CssDeclaration {
    Declaration(String property) {
      super(new IElementType("CSS_DECLARATION", null));
      rawAddChildren(new CssTokenImpl(CSS_IDENT, property), new CssTokenImpl(CSS_COLON, ":"));
      new CompositeElement(new IElementType("FILE", CSSLanguage.INSTANCE), node -> FILE).rawAddChildren(this);
    }

    @Override
    public boolean isImportant() {
      return false;
    }

    @Override
    public String getPropertyName() {
      return getFirstChild().getText();
    }

    @Override
    public String getName() {
      return getPropertyName();
    }
  }

  static {
    CssElementDescriptorProvider.EP_NAME.registerExtension(new CssElementDescriptorProvider() {
      @Override
      public boolean isMyContext(@Nullable PsiElement context) {
        return PsiTreeUtil.getParentOfType(context, Declaration.class, false) != null;
      }

      @Override
      public CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context) {
        if (!"border-style".equals(propertyName)) return null;
        return new CssPropertyDescriptor() {
          @Override
          public @NotNull String toCanonicalName(@NotNull String name) {
            return name;
          }

          @Override
          public @NotNull String getPresentableName() {
            return "border-style";
          }

          @Override
          public @NotNull String getDescription() {
            return "The line style of the border.";
          }

          @Override
          public @Nullable String getFormalSyntax() {
            return "none | solid | dashed";
          }
        };
      }

      @Override
      public String @NotNull [] getSimpleSelectors(@NotNull PsiElement context) {
        return new String[0];
      }
    });
  }

  @Test
  void aPropertyIsDocumentedFromItsDescriptor() {
    String doc = new CssDocumentationProvider().generateDoc(new Declaration("border-style"), null);
    assertNotNull(doc);
    assertTrue(doc.startsWith("<div class='definition'><pre>border-style</pre></div>"), doc);
    assertTrue(doc.contains("The line style of the border."), doc);
    assertTrue(doc.contains("<code>none | solid | dashed</code>"), doc);

    assertNull(new CssDocumentationProvider().generateDoc(new Declaration("colour"), null));
  }
}
