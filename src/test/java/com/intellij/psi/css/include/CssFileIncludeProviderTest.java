package com.intellij.psi.css.include;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.TestCssTree.*;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.util.indexing.FileContent;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssFileIncludeProviderTest {
  private static VirtualFile file(String name) {
    return new VirtualFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getPath() {
        return "/styles/" + name;
      }

      @Override
      public boolean isDirectory() {
        return false;
      }

      @Override
      public VirtualFile getParent() {
        return null;
      }
    };
  }

  private static FileContent content(String text, Sheet sheet) {
    return new FileContent() {
      @Override
      public CharSequence getContentAsText() {
        return text;
      }

      @Override
      public VirtualFile getFile() {
        return file("main.css");
      }

      @Override
      public PsiFile getPsiFile() {
        return sheet;
      }
    };
  }

  @Test
  void importsOfLocalFilesAreIndexedWithTheHostExtension() {
    Sheet sheet = new Sheet(new Import("base", "theme.css"), new RulesetList(new Ruleset(new Import("print.less"))),
                            new Import("http://cdn.example/x.css", "\\\\server\\a.css"));
    FileIncludeInfo[] infos = new CssFileIncludeProvider().getIncludeInfos(content("@import 'base';", sheet));
    assertEquals(List.of("base.css", "theme.css", "print.less.css"), Arrays.stream(infos).map(info -> info.path).toList());
  }

  @Test
  void textWithoutImportIsNotWalked() {
    Sheet sheet = new Sheet(new Import("base"));
    assertEquals(0, new CssFileIncludeProvider().getIncludeInfos(content("a {}", sheet)).length);
  }

  @Test
  void onlyCssFilesAreIndexed() {
    CssFileIncludeProvider provider = new CssFileIncludeProvider();
    assertTrue(provider.acceptFile(file("a.CSS")));
    assertFalse(provider.acceptFile(file("a.scss")));
    assertEquals("CSS", provider.getId());
    List<FileType> types = new ArrayList<>();
    provider.registerFileTypesUsedForIndexing(types::add);
    assertEquals(List.of(CssFileType.INSTANCE), types);
  }
}
