/*
 * Lexes the whole range at once in start, storing each token's type, start offset and starting
 * state in parallel lists. The getters then read the entry at myIndex, and advance moves it
 * forward. The directive style is guessed once and kept until clearStyle; it picks the bracket
 * that opens and closes tags. Inside a tag, a depth counter keeps nested brackets from ending the
 * tag early.
 */
package com.intellij.freemarker.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import static com.intellij.freemarker.psi.FtlElementTypes.*;

/**
 * The FreeMarker lexer: template text, comments, and the directive and interpolation delimiters of the template's
 * directive style; inside them names, strings, numbers, keywords and operators. The state is 0 in template text, 1 in
 * a directive and 2 in an interpolation.
 */
public class FtlLexer extends Lexer {
  private static final Pattern FIRST_TAG = Pattern.compile("([<\\[])(/?[#@]\\p{Alpha}|#--)");
  private static final Set<String> KEYWORDS = Set.of("as", "in", "using", "true", "false");
  /**
   * So 'a gt b' lexes as IDENTIFIER GT IDENTIFIER.
   */
  private static final Map<String, IElementType> WORD_OPERATORS = Map.of("lt", LT, "lte", LTE, "gt", GT, "gte", GTE);
  /**
   * Tried in this order, so '...' comes before '..' and '.', and '<=' before '<'. Both '==' and
   * '=' give EQ.
   */
  private static final String[] OPERATORS = {"...", "..", "??", "&&", "||", "==", "!=", "<=", ">=", "=", "!", "+", "-", "*", "/", "%",
    "<", ">", "(", ")", "[", "]", "{", "}", ",", ":", ";", ".", "?"};
  /**
   * Index-parallel to OPERATORS: an operator's type must sit at the same index.
   */
  private static final IElementType[] OPERATOR_TYPES = {DOT_DOT_DOT, DOT_DOT, QUESTION_QUESTION, AND, OR, EQ, NEQ, LTE, GTE, EQ, EXCLAM,
    PLUS, MINUS, ASTERISK, DIVIDE, PERCENT, LT, GT, LPAR, RPAR, LBRACKET, RBRACKET, LBRACE, RBRACE, COMMA, COLON, SEMICOLON, DOT, QUESTION};

  private FtlDirectiveStyle myStyle;
  private CharSequence myBuffer = "";
  private int myEnd;
  /**
   * myStarts holds one entry more than myTypes, the end offset, so the last token's end can be
   * read.
   */
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Integer> myStates = new ArrayList<>();
  private int myIndex;

  /** The style of the file's first directive or comment; angle brackets when it has none. */
  public static FtlDirectiveStyle guessDirectiveStyle(VirtualFile file, Project project) {
    try {
      return guessDirectiveStyle(VfsUtilCore.loadText(file));
    }
    catch (IOException e) {
      // An unreadable file gets angle brackets, like a file without tags.
      return FtlDirectiveStyle.ANGLE;
    }
  }

  public static FtlDirectiveStyle guessDirectiveStyle(CharSequence text) {
    Matcher matcher = FIRST_TAG.matcher(text);
    // For example, '[#if x]<b>' gives SQUARE, since '<b' is no tag.
    return matcher.find() && matcher.group(1).equals("[") ? FtlDirectiveStyle.SQUARE : FtlDirectiveStyle.ANGLE;
  }

  /** Forgets the style, so that the next start guesses it again from its text. */
  public void clearStyle() {
    myStyle = null;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    // Only the first start after construction or clearStyle guesses; later starts reuse the style
    // even for other text.
    if (myStyle == null) myStyle = guessDirectiveStyle(buffer);
    char open = myStyle == FtlDirectiveStyle.ANGLE ? '<' : '[';
    char close = myStyle == FtlDirectiveStyle.ANGLE ? '>' : ']';
    myTypes.clear();
    myStarts.clear();
    myStates.clear();
    myIndex = 0;
    // Lexing resumes in initialState, but depth and the previous token restart empty.
    int mode = initialState;
    int depth = 0;
    IElementType last = null;
    for (int i = startOffset; i < endOffset; ) {
      int start = i;
      // A token's state is the mode it begins in, so DIRECTIVE_END has state 1.
      myStates.add(mode);
      IElementType type;
      char c = buffer.charAt(i);
      if (mode == 0) {
        int tag = tagLength(i, open);
        if (tag == 4) {
          // An unclosed comment runs to the end. For '<#-- a -->', the search for '-->' starts at
          // 4, finds it at 7, and the comment ends at 10.
          int end = indexOf("--" + close, i + 4);
          i = end < 0 ? endOffset : end + 3;
          type = COMMENT;
        }
        else if (tag > 0) {
          // '${' and '#{' begin with a character other than the open bracket, which marks an
          // interpolation. Otherwise the tag's last character picks macro ('@') or directive
          // ('#'), and length 3 means the slash form.
          boolean interpolation = c != open;
          type = interpolation ? INTERPOLATION_START : buffer.charAt(i + tag - 1) == '@'
                 ? (tag == 3 ? END_MACRO_START : MACRO_START) : (tag == 3 ? END_DIRECTIVE_START : DIRECTIVE_START);
          i += tag;
          mode = interpolation ? 2 : 1;
          depth = 0;
        }
        else {
          // Text takes at least one character, so a '<' that starts no tag, as in '<b>', stays in
          // the text.
          do i++; while (i < endOffset && tagLength(i, open) == 0);
          type = TEMPLATE_TEXT;
        }
      }
      else if (Character.isWhitespace(c)) {
        while (i < endOffset && Character.isWhitespace(buffer.charAt(i))) i++;
        type = TokenType.WHITE_SPACE;
      }
      else if (depth == 0 && (mode == 1 && (c == close || c == '/' && at(i + 1) == close) || mode == 2 && c == '}')) {
        // Only at depth 0 do these end a tag. In '<#if (a > b)>' the inner '>' lexes as GT.
        type = c == '/' ? EMPTY_DIRECTIVE_END : mode == 1 ? DIRECTIVE_END : RBRACE;
        i += c == '/' ? 2 : 1;
        mode = 0;
      }
      else if (c == '"' || c == '\'') {
        // A backslash skips the next character. For 'a\'b' the loop stops at 5 and the token ends
        // at 6, capped at the range end.
        do i += at(i) == '\\' ? 2 : 1; while (i < endOffset && at(i) != c);
        i = Math.min(i + 1, endOffset);
        type = STRING;
      }
      else if (Character.isDigit(c)) {
        while (Character.isDigit(at(i))) i++;
        // A fraction needs a digit after the dot, so '1..5' gives NUMBER DOT_DOT NUMBER.
        if (at(i) == '.' && Character.isDigit(at(i + 1))) do i++; while (Character.isDigit(at(i)));
        type = NUMBER;
      }
      else if (isNameStart(c) || c == '.' && isNameStart(at(i + 1)) && !endsValue(last)) {
        // A dot joins the name only when the previous token cannot end a value, so '.now' is one
        // word while 'a.b' keeps DOT.
        do i++; while (isNameStart(at(i)) || Character.isDigit(at(i)));
        String word = buffer.subSequence(start, i).toString();
        // After '.' or '?' even 'gt' or 'in' stays IDENTIFIER.
        type = last == DIRECTIVE_START || last == END_DIRECTIVE_START ? DIRECTIVE_NAME
               : last == DOT || last == QUESTION ? IDENTIFIER
               : KEYWORDS.contains(word) ? KEYWORD : WORD_OPERATORS.getOrDefault(word, IDENTIFIER);
      }
      else {
        // An unmatched character is one BAD_CHARACTER, so lexing always advances.
        type = TokenType.BAD_CHARACTER;
        i++;
        for (int k = 0; k < OPERATORS.length; k++) {
          if (startsWith(start, OPERATORS[k])) {
            type = OPERATOR_TYPES[k];
            i = start + OPERATORS[k].length();
            break;
          }
        }
        // Closers never take the depth below 0.
        if (type == LPAR || type == LBRACKET || type == LBRACE) depth++;
        else if ((type == RPAR || type == RBRACKET || type == RBRACE) && depth > 0) depth--;
      }
      myTypes.add(type);
      myStarts.add(start);
      // Whitespace is skipped, so in 'x ? gt' the word is still IDENTIFIER.
      if (type != TokenType.WHITE_SPACE) last = type;
    }
    // This makes the last getTokenEnd and any start past the end return endOffset; for an empty
    // range it is the only entry.
    myStarts.add(endOffset);
  }

  /** The length of the comment start (4), directive or macro start or end (2 or 3) or interpolation start (2) at i; 0 for none. */
  private int tagLength(int i, char open) {
    char c = at(i);
    if ((c == '$' || c == '#') && at(i + 1) == '{') return 2;
    if (c != open) return 0;
    if (startsWith(i + 1, "#--")) return 4;
    int slash = at(i + 1) == '/' ? 1 : 0;
    char kind = at(i + 1 + slash);
    // With '<', '<#if' gives 2, '</#if' gives 3, '<@m' gives 2, and '<#1' gives 0 because a name
    // must follow.
    return (kind == '#' || kind == '@') && isNameStart(at(i + 2 + slash)) ? 2 + slash : 0;
  }

  private static boolean endsValue(IElementType type) {
    return type == IDENTIFIER || type == RPAR || type == RBRACKET || type == STRING || type == NUMBER;
  }

  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_' || c == '$' || c == '@';
  }

  private char at(int i) {
    // Past myEnd this yields 0, which matches no name, digit or operator, so lookahead needs no
    // bounds check.
    return i < myEnd ? myBuffer.charAt(i) : 0;
  }

  private boolean startsWith(int i, String s) {
    for (int k = 0; k < s.length(); k++) if (at(i + k) != s.charAt(k)) return false;
    return true;
  }

  private int indexOf(String s, int from) {
    for (int i = from; i < myEnd; i++) if (startsWith(i, s)) return i;
    return -1;
  }

  @Override
  public int getState() {
    return myIndex < myStates.size() ? myStates.get(myIndex) : 0;
  }

  @Override
  public IElementType getTokenType() {
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  @Override
  public int getTokenStart() {
    return myStarts.get(myIndex);
  }

  @Override
  public int getTokenEnd() {
    // Clamped so that past the last token it returns endOffset.
    return myStarts.get(Math.min(myIndex + 1, myStarts.size() - 1));
  }

  @Override
  public void advance() {
    myIndex++;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }
}
