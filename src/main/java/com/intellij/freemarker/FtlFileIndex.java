/*
 * Builds a file-based index over FreeMarker templates, recording for each file whether it is
 * implicitly included and a summary of its absolute includes, declared macros and functions, and
 * root paths named in comments. The indexer walks the parsed file once, filling four collections
 * that are packed into an FtlIndexInfo under the DATA key. The file's inclusion kind becomes a
 * separate key with a null value. The value externalizer writes and reads the collections in one
 * fixed order. The version number must change whenever the stored layout or the indexing rules
 * change, so that stale data is rebuilt.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.psi.FtlStringLiteral;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.freemarker.psi.directives.FtlFileReferenceDirective;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlFileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.util.SmartList;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumDataDescriptor;
import com.intellij.util.io.IOUtil;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.io.NullableDataExternalizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class FtlFileIndex extends FileBasedIndexExtension<FtlFileIndex.FtlIndexKey, FtlIndexInfo> {

  public static final ID<FtlIndexKey, FtlIndexInfo> NAME = ID.create("FtlFileIndex");
  @NotNull
  @Override
  public ID<FtlIndexKey, FtlIndexInfo> getName() {
    return NAME;
  }

  @NonNls
  public static final String IMPLICIT_INCLUDE_MARKER = "[#ftl]\n[#-- @implicitly included --]\n";
  @NonNls
  public  static final String ANGLE_IMPLICIT_INCLUDE_MARKER = "<#ftl>\n<#-- @implicitly included -->\n";

  @NotNull
  public DataIndexer<FtlIndexKey, FtlIndexInfo, FileContent> getIndexer() {
    return new DataIndexer<FtlIndexKey, FtlIndexInfo, FileContent>() {
      @NotNull
      @Override
      public Map<FtlIndexKey, FtlIndexInfo> map(@NotNull FileContent inputData) {
        List<String> includes = new SmartList<>();
        final Set<String> macros = new HashSet<>();
        final Set<String> functions = new HashSet<>();
        final Set<String> roots = new HashSet<>();
        PsiFile psiFile = inputData.getPsiFile();
        // Only FTL PSI files produce entries; any other file maps to an empty map.
        if (!(psiFile instanceof FtlFile)) {
          return Collections.emptyMap();
        }
        psiFile.acceptChildren(new PsiRecursiveElementVisitor() {
          @Override
          public void visitComment(@NotNull PsiComment comment) {
            final @NonNls String text = comment.getText();
            // The whole comment text must match the pattern, and only its first group is kept as a
            // root.
            final Matcher matcher = FtlFileReferenceDirective.FTL_ROOT_PATTERN.matcher(text);
            if (matcher.matches()) {
              roots.add(matcher.group(1));
            }
          }

          // Whitespace, template-data and error elements contribute nothing, so their visits are
          // empty and do not descend.
          @Override
          public void visitWhiteSpace(@NotNull PsiWhiteSpace space) {

          }

          @Override
          public void visitOuterLanguageElement(@NotNull OuterLanguageElement element) {
          }

          @Override
          public void visitErrorElement(@NotNull PsiErrorElement element) {
          }

          @Override
          public void visitElement(@NotNull PsiElement element) {
            // Leaves hold no directives, so they are skipped early.
            if (element instanceof LeafElement) {
              return;
            }
            if (element instanceof FtlFileReferenceDirective) {
              final FtlFileReferenceDirective directive = (FtlFileReferenceDirective)element;
              final FtlStringLiteral literal = directive.getReferenceLiteral();
              if (literal != null) {
                String refText = literal.getValueText();
                if (refText.startsWith("/") || refText.startsWith("\\")) {
                  includes.add(refText.replace('\\', '/'));
                }
              }
            }
            if (element instanceof FtlSignatureDirective) {
              FtlSignatureDirective signatureDirective = (FtlSignatureDirective)element;
              String name = signatureDirective.getName();
              if (StringUtil.isNotEmpty(name)) {
                (signatureDirective.isFunction() ? functions : macros).add(name);
              }
            }
            // Children are visited only inside XML-style tags, so outside those the walk covers
            // just the file's top-level elements.
            if (element instanceof FtlXmlTag) {
              super.visitElement(element);
            }
          }
        });
        HashMap<FtlIndexKey, FtlIndexInfo> map = new HashMap<>();
        // Exactly one of the two marker keys is stored, without a value, so files can be looked up
        // by inclusion kind.
        map.put(((FtlFile)psiFile).isImplicitlyIncluded() ? FtlIndexKey.IMPLICITLY_INCLUDED : FtlIndexKey.USUAL_FILE, null);
        map.put(FtlIndexKey.DATA, new FtlIndexInfo(includes, macros, functions, roots));
        return map;
      }
    };
  }

  @NotNull
  public KeyDescriptor<FtlIndexKey> getKeyDescriptor() {
    return new EnumDataDescriptor(FtlIndexKey.class);
  }

  @NotNull
  public DataExternalizer<FtlIndexInfo> getValueExternalizer() {
    // Wrapped so that the null values stored under the marker keys can be written.
    return new NullableDataExternalizer<>(new DataExternalizer<FtlIndexInfo>() {

      @Override
      public void save(@NotNull DataOutput out, FtlIndexInfo value) throws IOException {
        // Stream order is includes, functions, macros, roots, which differs from the constructor's
        // argument order; read must consume the same order.
        IOUtil.writeStringList(out, value.includes);
        IOUtil.writeStringList(out, value.functions);
        IOUtil.writeStringList(out, value.macros);
        IOUtil.writeStringList(out, value.roots);
      }

      @Override
      public FtlIndexInfo read(@NotNull DataInput in) throws IOException {
        final List<String> includes = IOUtil.readStringList(in);
        // Sets are rebuilt from the stored lists, while includes stays a list and keeps its order
        // and any duplicates.
        final Set<String> functions = new HashSet<>(IOUtil.readStringList(in));
        final Set<String> macros = new HashSet<>(IOUtil.readStringList(in));
        final Set<String> roots = new HashSet<>(IOUtil.readStringList(in));
        return new FtlIndexInfo(includes, macros, functions, roots);
      }
    });
  }

  @NotNull
  public FileBasedIndex.InputFilter getInputFilter() {
    return new DefaultFileTypeSpecificInputFilter(FtlFileType.INSTANCE);
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  @Override
  public int getVersion() {
    // Raising this forces the index to be rebuilt after a change to the indexer or the stored
    // format.
    return 5;
  }

  public enum FtlIndexKey {
    IMPLICITLY_INCLUDED, USUAL_FILE, DATA
  }


}
