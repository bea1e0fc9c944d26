/*
 * Checks how CssFileIncludeProvider finds @import targets for the index, how it resolves them to
 * files, and which files it accepts. content wraps text and a PSI file into a FileContent,
 * overriding the text, the virtual file, which is an in-memory main.css, and the PSI file.
 */
package com.intellij.psi.css.include;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.indexing.FileContent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static com.intellij.lang.css.CSSParserDefinitionTest.read;
import static org.junit.jupiter.api.Assertions.*;

class CssFileIncludeProviderTest {
  private static FileContent content(String text, PsiFile file) {
    return new FileContent() {
      @Override
      public CharSequence getContentAsText() {
        return text;
      }

      @Override
      public VirtualFile getFile() {
        // A new LightVirtualFile named main.css with empty content is built on each call.
        return new LightVirtualFile("main.css", null, "");
      }

      @Override
      public PsiFile getPsiFile() {
        return file;
      }
    };
  }

  @Test
  void importsOfLocalFilesAreIndexedWithTheHostExtension() {
    String text = "@import 'base';\n@import url(theme.css) screen;\na {}\n@media print { @import 'print.less'; }\n" +
                  "@import 'http://cdn.example/x.css';\n@import '\\\\\\\\server\\\\a.css';";
    // A name without an extension gains .css, so base gives base.css and print.less gives
    // print.less.css. An import given by url() and one nested inside @media both count. The remote
    // address and the path that starts with backslashes are left out.
    FileIncludeInfo[] infos = new CssFileIncludeProvider().getIncludeInfos(content(text, parse(text)));
    assertEquals(List.of("base.css", "theme.css", "print.less.css"), Arrays.stream(infos).map(info -> info.path).toList());
    // Here the text holds no import while the PSI does, and the result is empty.
    assertEquals(0, new CssFileIncludeProvider().getIncludeInfos(content("a {}", parse("@import 'base';"))).length);
  }

  @Test
  void anIncludedPathResolvesNextToTheHostFile(@TempDir Path dir) throws IOException {
    Files.createDirectories(dir.resolve("base"));
    PsiFile theme = read(Files.writeString(dir.resolve("base/theme.css"), ""));
    PsiFile host = read(Files.writeString(dir.resolve("main.css"), "@import 'base/theme.css';"));
    // The path resolves against the host's directory to the same PSI instance that read returned;
    // a missing file gives null.
    assertSame(theme, new CssFileIncludeProvider().resolveIncludedFile(new FileIncludeInfo("base/theme.css"), host));
    assertNull(new CssFileIncludeProvider().resolveIncludedFile(new FileIncludeInfo("base/none.css"), host));
  }

  @Test
  void onlyCssFilesAreIndexed() {
    CssFileIncludeProvider provider = new CssFileIncludeProvider();
    // The extension check ignores case, and scss is not accepted.
    assertTrue(provider.acceptFile(new LightVirtualFile("a.CSS", null, "")));
    assertFalse(provider.acceptFile(new LightVirtualFile("a.scss", null, "")));
    assertEquals("CSS", provider.getId());
    List<FileType> types = new ArrayList<>();
    provider.registerFileTypesUsedForIndexing(types::add);
    assertEquals(List.of(CssFileType.INSTANCE), types);
  }
}
