package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.lang.css.CSSParserDefinitionTest;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssDocumentationProviderTest {
  private static final StylesheetFile FILE = CSSParserDefinitionTest.parse("p { border-style: solid; colour: red }");

  static {
    CssElementDescriptorProvider.EP_NAME.registerExtension(new CssElementDescriptorProvider() {
      @Override
      public boolean isMyContext(@Nullable PsiElement context) {
        return context != null && context.getContainingFile() == FILE;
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
  void aPropertyIsDocumentedFromItsDescriptorAndLookupsAreMadeFromText() {
    CssDeclaration[] declarations = PsiTreeUtil.findChildOfType(FILE, CssBlock.class).getDeclarations();
    String doc = new CssDocumentationProvider().generateDoc(declarations[0], null);
    assertNotNull(doc);
    assertTrue(doc.startsWith("<div class='definition'><pre>border-style</pre></div>"), doc);
    assertTrue(doc.contains("The line style of the border."), doc);
    assertTrue(doc.contains("<code>none | solid | dashed</code>"), doc);
    assertNull(new CssDocumentationProvider().generateDoc(declarations[1], null));

    PsiManager manager = FILE.getManager();
    assertInstanceOf(CssMedia.class, new CssDocumentationProvider().getDocumentationElementForLookupItem(manager, "@media", declarations[0]));
    CssPropertyDescriptor descriptor = CssDescriptorsUtil.getPropertyDescriptors("border-style", declarations[0]).iterator().next();
    PsiElement property = new CssDocumentationProvider().getDocumentationElementForLookupItem(manager, descriptor, declarations[0]);
    assertEquals("border-style:value", property.getText());
  }
}
