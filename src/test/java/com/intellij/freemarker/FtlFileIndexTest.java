/*
 * Tests the FreeMarker file index. It runs the indexer over parsed templates and checks which keys
 * it produces and the data stored under them. It also checks that the value externalizer writes
 * data and reads it back, including null.
 */
package com.intellij.freemarker;

import com.intellij.psi.PsiFile;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.io.DataExternalizer;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.intellij.freemarker.psi.FtlTrees.parse;
import static org.junit.jupiter.api.Assertions.*;

class FtlFileIndexTest {
  private static Map<FtlFileIndex.FtlIndexKey, FtlIndexInfo> index(PsiFile file) {
    // The FileContent supplies only the PSI file, which is all the indexer is asked for here.
    return new FtlFileIndex().getIndexer().map(new FileContent() {
      @Override
      public PsiFile getPsiFile() {
        return file;
      }
    });
  }

  @Test
  void indexesAbsoluteIncludesCallablesAndRoots() throws Exception {
    Map<FtlFileIndex.FtlIndexKey, FtlIndexInfo> map = index(parse("<#-- @ftlroot \"templates\" --><#import \"\\lib\\a.ftl\" as ns><#import \"b.ftl\" as rel>\n" +
                                                                         "<#macro m a b=1><#function f x...><#return x></#function></#macro>"));
    assertTrue(map.containsKey(FtlFileIndex.FtlIndexKey.USUAL_FILE));
    FtlIndexInfo info = map.get(FtlFileIndex.FtlIndexKey.DATA);
    // Only the absolute import is kept, with its backslashes turned into slashes, while "b.ftl" is
    // dropped; macros and functions are stored as separate sets.
    assertEquals(new FtlIndexInfo(List.of("/lib/a.ftl"), Set.of("m"), Set.of("f"), Set.of("templates")), info);

    DataExternalizer<FtlIndexInfo> externalizer = new FtlFileIndex().getValueExternalizer();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Two values are written back to back, the second one null, and reading them in the same order
    // gives both back.
    externalizer.save(new DataOutputStream(bytes), info);
    externalizer.save(new DataOutputStream(bytes), null);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    assertEquals(info, externalizer.read(in));
    assertNull(externalizer.read(in));
  }

  @Test
  void markedTemplatesAreImplicitlyIncludedAndOtherFilesGiveNoKeys() {
    // A template whose text begins with the marker gets the implicit-include key, while a file
    // that is not a FreeMarker file gives no keys at all.
    assertTrue(index(parse(FtlFileIndex.ANGLE_IMPLICIT_INCLUDE_MARKER + "x")).containsKey(FtlFileIndex.FtlIndexKey.IMPLICITLY_INCLUDED));
    assertEquals(Map.of(), index(new PsiFile() {}));
  }
}
