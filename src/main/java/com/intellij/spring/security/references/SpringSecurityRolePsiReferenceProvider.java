package com.intellij.spring.security.references;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Role references in values that list roles separated by commas, such as ifAnyGranted="ROLE_USER, ROLE_ADMIN".
 */
public final class SpringSecurityRolePsiReferenceProvider {
  private SpringSecurityRolePsiReferenceProvider() {
  }

  /** One reference per role named in the value text, which starts at the offset in the element; blanks around names are left out. */
  public static PsiReference @NotNull [] createRoleReferences(@NotNull PsiElement element, @NotNull String value, int offset,
                                                              @NotNull Module module, boolean soft) {
    List<PsiReference> references = new ArrayList<>();
    int start = 0;
    // The "<=" lets the loop see the segment after a last comma; start then reaches length + 1 and
    // the loop ends. Empty segments, as in "A,,B" or an empty value, give no reference.
    while (start <= value.length()) {
      int end = value.indexOf(',', start);
      if (end < 0) end = value.length();
      int nameStart = start, nameEnd = end;
      while (nameStart < nameEnd && Character.isWhitespace(value.charAt(nameStart))) nameStart++;
      while (nameEnd > nameStart && Character.isWhitespace(value.charAt(nameEnd - 1))) nameEnd--;
      if (nameStart < nameEnd) {
        SpringSecurityRolePsiReference reference =
          new SpringSecurityRolePsiReference(element, value.substring(nameStart, nameEnd), module, soft);
        // Ranges are in the element's text, so the offset is added. For the value "A, B" with
        // offset 1, A gets 1..2 and B gets 4..5.
        reference.setRangeInElement(new TextRange(offset + nameStart, offset + nameEnd));
        references.add(reference);
      }
      // Moves past the comma.
      start = end + 1;
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }

  /** Role references in an XML attribute value. */
  public static class XmlAttributeValueProvider extends PsiReferenceProvider {
    private final boolean mySoft;

    public XmlAttributeValueProvider(boolean soft) {
      mySoft = soft;
    }

    @Override
    public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
      Module module = ModuleUtilCore.findModuleForPsiElement(element);
      String text = element.getText();
      // Shorter text cannot hold the two quotes stripped below. The first and last characters are
      // taken to be the quotes.
      if (module == null || text == null || text.length() < 2) return PsiReference.EMPTY_ARRAY;
      // the value less its quotes
      return createRoleReferences(element, text.substring(1, text.length() - 1), 1, module, mySoft);
    }
  }
}
