package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The parser of a JSDoc comment over the tokens of {@link com.intellij.lang.javascript.JSDocLexer}: the comment node,
 * and in it one tag node per tag name. A tag holds its name, its {type}, the value of a tag that names something
 * (the parameter of @param) and its text up to the next tag; the asterisks that start lines stay between tags.
 */
public final class JSDocParsing {
  /** The tags whose first word after the type is a name: their value. */
  private static final Set<String> TAGS_WITH_NAME_VALUE =
    Set.of("param", "arg", "argument", "property", "prop", "typedef", "template", "callback", "name", "alias", "module",
           "namespace", "class", "constructor", "interface", "memberof", "see");

  private JSDocParsing() {
  }

  public static void parseJSDoc(@NotNull PsiBuilder builder) {
    // Leading asterisks become comment tokens, which the builder keeps outside the edges of
    // markers; they fall between tags rather than inside one.
    builder.enforceCommentTokens(TokenSet.create(JSDocTokenTypes.DOC_COMMENT_LEADING_ASTERISK));
    PsiBuilder.Marker root = builder.mark();
    // Tokens before the first tag go straight into the comment node.
    while (!builder.eof()) {
      if (builder.getTokenType() == JSDocTokenTypes.DOC_TAG_NAME) {
        parseTag(builder);
      }
      else {
        builder.advanceLexer();
      }
    }
    root.done(JSStubElementTypes.DOC_COMMENT);
  }

  private static void parseTag(@NotNull PsiBuilder builder) {
    PsiBuilder.Marker tag = builder.mark();
    // Drops the first character, the @: '@param' gives 'param', which is then looked up in
    // TAGS_WITH_NAME_VALUE.
    String name = builder.getTokenText().substring(1);
    builder.advanceLexer();
    if (builder.getTokenType() == JSDocTokenTypes.DOC_TAG_VALUE_LBRACE) {
      // A type left open on its line is an error node round its text.
      PsiBuilder.Marker type = builder.mark();
      builder.advanceLexer();
      // The type text is optional, so '{}' is accepted.
      if (builder.getTokenType() == JSDocTokenTypes.DOC_TAG_TYPE) builder.advanceLexer();
      if (builder.getTokenType() == JSDocTokenTypes.DOC_TAG_VALUE_RBRACE) {
        builder.advanceLexer();
        type.drop();
      }
      else {
        // A missing '}' leaves the '{' and any type text in an error node; the tag still goes on.
        type.error("} expected");
      }
    }
    // Only the first data token after the type becomes the value, e.g. 'x' of '@param {number} x
    // the count'. For other tags that token stays plain text.
    if (TAGS_WITH_NAME_VALUE.contains(name) && builder.getTokenType() == JSDocTokenTypes.DOC_COMMENT_DATA) {
      PsiBuilder.Marker value = builder.mark();
      builder.advanceLexer();
      value.done(JSDocTokenTypes.DOC_TAG_VALUE);
    }
    // The tag runs up to the next tag name or the comment end and takes neither; a null token type
    // ends it at the end of input.
    for (IElementType type = builder.getTokenType();
         type != null && type != JSDocTokenTypes.DOC_TAG_NAME && type != JSDocTokenTypes.DOC_COMMENT_END;
         type = builder.getTokenType()) {
      builder.advanceLexer();
    }
    tag.done(JSDocTokenTypes.DOC_TAG);
  }
}
