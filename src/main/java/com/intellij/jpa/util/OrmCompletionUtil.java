/*
 * Escapes '$' in completion insertions for Kotlin elements, where '$' starts a string template;
 * other languages get the lookup elements back untouched.
 */
package com.intellij.jpa.util;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class OrmCompletionUtil {

  public static boolean needSpecialSymbolsEscaping(PsiElement psiElement) {
    // Kotlin is detected only by the language id string "kotlin".
    return psiElement.getLanguage().getID().equals("kotlin");
  }

  public static Collection<LookupElement> escapeIfNeeded(final Collection<LookupElement> elements, final boolean needEscaping) {
    // Without escaping, the same collection instance is returned; otherwise a new mapped
    // collection is built.
    if (!needEscaping) return elements;

    return ContainerUtil.map(elements, lookupElement -> substituteSpecialSymbols(lookupElement));
  }

  private static LookupElement substituteSpecialSymbols(LookupElement baseElement) {
    // Only a LookupElementBuilder can be given a new insert handler, so any other element is
    // returned unescaped.
    if (!(baseElement instanceof LookupElementBuilder)) return baseElement;

    LookupElementBuilder element = (LookupElementBuilder)baseElement;
    return element.withInsertHandler(new InsertHandler<LookupElement>() {
      @Override
      public void handleInsert(@NotNull final InsertionContext context,
                               @NotNull final LookupElement item) {
        final Document document = context.getDocument();
        // Replaces the text just inserted, from start to tail offset, with the escaped lookup
        // string, e.g. "a$b" becomes "a\$b".
        document.replaceString(
          context.getStartOffset(), context.getTailOffset(), escapeSpecialSymbols(item.getLookupString())
        );
      }
    });
  }

  // for kotlin
  private static String escapeSpecialSymbols(String value) {
    return StringUtil.escapeChar(value, '$');
  }
}
