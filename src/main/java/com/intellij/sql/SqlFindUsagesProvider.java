/*
 * Supplies find-usages support for SQL PSI elements. Its word scanner splits file text into
 * identifier-like runs for the word index. Only SQL elements that also have a name can be
 * searched. The naming helpers prefer an element's declared name over its raw text:
 * getDescriptiveName delegates to getNodeText, and getType uses the definition kind name when the
 * element is a SqlDefinition.
 */
package com.intellij.sql;

import com.intellij.lang.cacheBuilder.VersionedWordsScanner;
import com.intellij.lang.cacheBuilder.WordOccurrence;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.impl.SqlElementDescriptionProvider;
import com.intellij.util.Processor;
import com.intellij.util.text.CharArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlFindUsagesProvider implements FindUsagesProvider {
  @Override
  public @Nullable WordsScanner getWordsScanner() {
    return new VersionedWordsScanner() {
      @Override
      public void processWords(@NotNull CharSequence fileText, Processor<? super WordOccurrence> processor) {
        // A single WordOccurrence is created lazily and then re-initialised for every later word,
        // so the processor must not keep the object after process returns.
        WordOccurrence occurrence = null;

        int textLen = fileText.length();
        // Gives direct array access when the sequence is backed by a char array; when this is
        // null, each character is read through charAt instead.
        char[] charArray = CharArrayUtil.fromSequenceWithoutCopying(fileText);
        for (int cur = 0; cur != textLen; ) {
          char ch = charArray != null ? charArray[cur] : fileText.charAt(cur);

          // A word starts at an ASCII letter or digit or any Java identifier start, so "42abc" is
          // one word; any other character is skipped one at a time.
          if (ch >= 'a' && ch <= 'z' ||
              ch >= 'A' && ch <= 'Z' ||
              ch >= '0' && ch <= '9' ||
              Character.isJavaIdentifierStart(ch)) {
            int start = cur;
            cur++;

            // The labelled block ends the inner scan either at the end of the text or at the first
            // non-identifier character; the empty statement means keep going.
            FIND_WORD_END:
            {
              while (cur != textLen) {
                ch = charArray != null ? charArray[cur] : fileText.charAt(cur);

                if (ch >= 'a' && ch <= 'z' ||
                    ch >= 'A' && ch <= 'Z' ||
                    ch >= '0' && ch <= '9' ||
                    Character.isJavaIdentifierPart(ch)
                  ) ;
                else
                  break FIND_WORD_END;

                cur++;
              }
            }

            int length = cur - start;
            // Words longer than 100 characters are dropped, and cur already points past them.
            // Example: "ab_c d" gives start 0 and cur 4 at the space, so length 4 is reported.
            if (length > 100) continue;

            if (occurrence == null) occurrence = new WordOccurrence(fileText, start, cur, null);
            else occurrence.init(fileText, start, cur, null);
            // The boolean returned by process is ignored, so scanning always runs to the end of
            // the text.
            processor.process(occurrence);
          } else {
            cur++;
          }
        }
      }
    };
  }

  @Override
  public boolean canFindUsagesFor(@NotNull PsiElement element) {
    return element instanceof SqlElement && element instanceof PsiNamedElement;
  }

  @Override
  public @Nullable String getHelpId(@NotNull final PsiElement psiElement) {
    return null;
  }

  @Override
  public @NotNull String getType(@NotNull final PsiElement element) {
    if (element instanceof SqlDefinition elementAsDefinition) {
      return SqlElementDescriptionProvider.getKindName(elementAsDefinition);
    }

    // Non-definition elements fall back to their fully qualified class name.
    return element.getClass().getName();
  }

  @Override
  public @NotNull String getDescriptiveName(@NotNull final PsiElement element) {
    return getNodeText(element, false);
  }

  @Override
  public @NotNull String getNodeText(@NotNull final PsiElement element, final boolean useFullName) {
    // The useFullName flag plays no part; a named element whose name is null falls back to its
    // full text.
    if (element instanceof PsiNamedElement) {
      String name = ((PsiNamedElement)element).getName();
      if (name != null) return name;
    }
    return element.getText();
  }
}
