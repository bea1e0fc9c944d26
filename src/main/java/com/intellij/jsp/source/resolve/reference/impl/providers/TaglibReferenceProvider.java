package com.intellij.jsp.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Tags of a tag library descriptor whose text is a class name (tag handler, tag extra info, function, validator,
 * listener classes, attribute and variable types) get a class reference over the trimmed text; other tags none.
 */
public class TaglibReferenceProvider extends PsiReferenceProvider {
  private static final Set<String> CLASS_TAGS =
    Set.of("function-class", "tag-class", "tei-class", "variable-class", "type", "handler-class", "library-class",
           "validator-class", "listener-class");

  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    if (!(element instanceof XmlTag tag) || !CLASS_TAGS.contains(tag.getLocalName())) return PsiReference.EMPTY_ARRAY;
    String name = tag.getValue().getTrimmedText();
    String text = tag.getText();
    // The name is searched for after the first '>' so the tag's own name, such as type in <type>,
    // is not matched. For "<tag-class> a.B </tag-class>" it starts at 12. An empty name gives no
    // reference.
    int start = name.isEmpty() || text == null ? -1 : text.indexOf(name, text.indexOf('>') + 1);
    if (start < 0) return PsiReference.EMPTY_ARRAY;
    return new PsiReference[]{new ClassNameReference(tag, new TextRange(start, start + name.length()))};
  }
}
