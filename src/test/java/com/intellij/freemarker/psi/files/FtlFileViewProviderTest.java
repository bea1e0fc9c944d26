/*
 * Tests how an FTL file's view provider picks the data language that surrounds the template
 * markup. `project` builds a project whose only service is a template-data-language mapping for
 * one file. `getTemplateDataLanguage` is checked for `.ftlx`, mapped and unmapped files. The
 * provider test checks that the provider exposes the FTL tree alongside an HTML plain-text data
 * tree.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.intellij.psi.templateLanguages.TemplateDataLanguageMappings;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class FtlFileViewProviderTest {
  /**
   * A language no real file uses, so a match proves the value came from the mapping.
   */
  private static final Language MAPPED = new Language("FTL_TEST_MAPPED") {};

  /**
   * The mapping compares files by identity, so only that exact `VirtualFile` is mapped. Passing
   * null maps nothing, and every other service lookup returns null.
   */
  private static Project project(VirtualFile mapped) {
    TemplateDataLanguageMappings mappings = new TemplateDataLanguageMappings() {
      @Override
      public Language getMapping(VirtualFile file) {
        return file == mapped ? MAPPED : null;
      }
    };
    return new Project() {
      @Override
      @SuppressWarnings("unchecked")
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == TemplateDataLanguageMappings.class ? (T) mappings : null;
      }
    };
  }

  @Test
  void templateDataLanguageIsXmlForFtlxHtmlOtherwiseAndAMappingWins() {
    VirtualFile ftlx = new LightVirtualFile("page.ftlx", null, "");
    VirtualFile ftl = new LightVirtualFile("page.ftl", null, "");
    Project project = project(ftl);
    // The `.ftlx` file is not mapped in this project and gets XML. An unmapped `.ftl` file falls
    // back to HTML.
    assertSame(XMLLanguage.INSTANCE, FtlFileViewProvider.getTemplateDataLanguage(ftlx, project));
    assertSame(MAPPED, FtlFileViewProvider.getTemplateDataLanguage(ftl, project));
    assertSame(HTMLLanguage.INSTANCE, FtlFileViewProvider.getTemplateDataLanguage(ftl, project(null)));
  }

  @Test
  void providerJoinsTheTemplateAndItsDataLanguage() {
    VirtualFile ftl = new LightVirtualFile("page.ftl", null, "<#if x>${x}</#if>");
    // Only FTL and HTML are expected among the provider's languages. That is why asking for XML
    // PSI yields null, while the HTML tree is a plain-text file.
    FtlFileViewProvider provider = new FtlFileViewProvider(PsiManager.getInstance(project(null)), ftl, true);
    assertEquals(Set.of(FtlLanguage.INSTANCE, HTMLLanguage.INSTANCE), provider.getLanguages());
    assertSame(FtlFileElementTypes.TEMPLATE_DATA, provider.getContentElementType(HTMLLanguage.INSTANCE));
    assertInstanceOf(PsiPlainTextFileImpl.class, provider.getPsi(HTMLLanguage.INSTANCE));
    assertNull(provider.getPsi(XMLLanguage.INSTANCE));
  }
}
