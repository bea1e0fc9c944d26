package com.intellij.lexer;

import com.intellij.lang.java.lexer.JavaLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.jsp.el.ELElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a JSP page into template text, comments {@code <%-- --%>}, directives {@code <%@ %>}, scripting elements
 * ({@code <%! %>}, {@code <% %>}, {@code <%= %>}), EL {@code ${...}} and {@code #{...}}, and the XML tokens of action
 * and custom tags (tags with a prefix, {@code <jsp:include .../>}, {@code <c:out .../>}). For the page's tree a
 * directive is split into XML tokens and the code of a scripting element is one token (EL in a tag's attribute value is
 * an EL holder between the value's text tokens); for the Java view a directive is
 * one token and the code is split into Java tokens. In XML syntax (JSPX) {@code <jsp:directive.page .../>},
 * {@code <jsp:scriptlet>}, {@code <jsp:expression>} and {@code <jsp:declaration>} give the same tokens.
 */
public final class JspLexer extends Lexer {
  /**
   * A prefix with a colon marks action and custom tags: "<c:out" and "</c:if" match, while "<div"
   * does not and stays template text.
   */
  private static final Pattern PREFIXED_TAG = Pattern.compile("</?[\\w-]+:[\\w.-]+");

  private static final Pattern XML_SCRIPTING = Pattern.compile("<jsp:(scriptlet|expression|declaration)>");

  private final boolean myJavaView;
  private final boolean myXml;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myEnds = new ArrayList<>();
  private CharSequence myBuffer = "";
  private String myText = "";
  private int myStart;
  private int myEnd;
  private int myIndex;

  public JspLexer(boolean javaView) {
    this(javaView, false);
  }

  public JspLexer(boolean javaView, boolean xml) {
    myJavaView = javaView;
    myXml = xml;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    // myText ends at endOffset, so startsWith and indexOf never look past the lexed range.
    myText = buffer.subSequence(0, endOffset).toString();
    myStart = startOffset;
    myEnd = endOffset;
    myTypes.clear();
    myEnds.clear();
    myIndex = 0;
    // The whole range is lexed here; advance only steps through the stored tokens.
    for (int pos = startOffset; pos < endOffset; ) pos = next(pos);
  }

  private int next(int pos) {
    // "<%--" must be tried before "<%@" and "<%", which also match its start.
    if (startsWith(pos, "<%--")) return add(JspTokenType.JSP_COMMENT, until(pos + 4, "--%>"));
    if (startsWith(pos, "<%@")) {
      // The end takes in the "%>"; an unclosed directive runs to the end of the range.
      int end = until(pos + 3, "%>");
      if (myJavaView) return add(BaseJspElementType.JSP_DIRECTIVE, end);
      addAll(new FlexAdapter(new _JspDirectiveLexer()), pos, end);
      return end;
    }
    if (startsWith(pos, "<%")) return scripting(pos);
    if (myXml && startsWith(pos, "<jsp:directive.")) {
      if (myJavaView) return add(BaseJspElementType.JSP_DIRECTIVE, until(pos, "/>"));
      // 15 is the length of "<jsp:directive.", which becomes the start-tag token.
      return attributes(add(XmlTokenType.XML_START_TAG_START, pos + 15));
    }
    Matcher xmlScripting = XML_SCRIPTING.matcher(myBuffer).region(pos, myEnd);
    if (myXml && xmlScripting.lookingAt()) {
      String kind = xmlScripting.group(1);
      // Each element maps to the character after "<%" in its short form: declaration to '!',
      // expression to '=', scriptlet to anything else.
      return scripting(kind.charAt(0) == 'd' ? '!' : kind.charAt(0) == 'e' ? '=' : ' ', xmlScripting.end(), "</jsp:" + kind + ">");
    }
    if (startsWith(pos, "${") || startsWith(pos, "#{")) return add(ELElementType.JSP_EL_HOLDER, until(pos + 2, "}"));
    Matcher tag = PREFIXED_TAG.matcher(myBuffer).region(pos, myEnd);
    if (tag.lookingAt()) return tag(pos, tag.end());
    // At least one character is taken, so the loop moves on even where no construct matches, such
    // as a lone "<".
    int end = pos + 1;
    while (end < myEnd && !startsConstruct(end)) end++;
    return add(JspTokenType.JSP_TEMPLATE_DATA, end);
  }

  private boolean startsConstruct(int pos) {
    char c = myBuffer.charAt(pos);
    return c == '<' && (startsWith(pos, "<%") || PREFIXED_TAG.matcher(myBuffer).region(pos, myEnd).lookingAt())
           || (c == '$' || c == '#') && startsWith(pos + 1, "{");
  }

  private int scripting(int pos) {
    char kind = pos + 2 < myEnd ? myBuffer.charAt(pos + 2) : ' ';
    // Code follows "<%!" and "<%=" after three characters and "<%" after two. The bound check
    // keeps a "<%" at the end of the range from reading past it.
    return scripting(kind, kind == '!' || kind == '=' ? pos + 3 : pos + 2, "%>");
  }

  private int scripting(char kind, int codeStart, String closeText) {
    add(kind == '!' ? JspTokenType.JSP_DECLARATION_START : kind == '=' ? JspTokenType.JSP_EXPRESSION_START : JspTokenType.JSP_SCRIPTLET_START,
        codeStart);
    int close = indexOf(closeText, codeStart);
    int codeEnd = close < 0 ? myEnd : close;
    if (myJavaView) addAll(new JavaLexer(), codeStart, codeEnd);
    else if (codeEnd > codeStart) add(JspTokenType.JAVA_CODE, codeEnd);
    // When the element is unclosed, the code runs to the end and there is no end token.
    if (close < 0) return myEnd;
    return add(kind == '!' ? JspTokenType.JSP_DECLARATION_END : kind == '=' ? JspTokenType.JSP_EXPRESSION_END : JspTokenType.JSP_SCRIPTLET_END,
               close + closeText.length());
  }

  private int tag(int pos, int nameEnd) {
    boolean endTag = myBuffer.charAt(pos + 1) == '/';
    add(endTag ? XmlTokenType.XML_END_TAG_START : XmlTokenType.XML_START_TAG_START, pos + (endTag ? 2 : 1));
    return attributes(add(XmlTokenType.XML_TAG_NAME, nameEnd));
  }

  /** The attributes of a tag up to and with its end, each name a name token (in JSPX a directive's name too). */
  private int attributes(int p) {
    while (p < myEnd) {
      char c = myBuffer.charAt(p);
      if (c == '>') return add(XmlTokenType.XML_TAG_END, p + 1);
      if (startsWith(p, "/>")) return add(XmlTokenType.XML_EMPTY_ELEMENT_END, p + 2);
      if (c == '=') p = add(XmlTokenType.XML_EQ, p + 1);
      else if (c == '"' || c == '\'') {
        p = value(add(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, p + 1), c);
        // An unclosed quote ran the value to the end, so there is no end delimiter.
        if (p >= myEnd) return p;
        p = add(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, p + 1);
      }
      else {
        boolean space = Character.isWhitespace(c);
        int e = p + 1;
        while (e < myEnd && Character.isWhitespace(myBuffer.charAt(e)) == space && (space || "=/>\"'".indexOf(myBuffer.charAt(e)) < 0)) e++;
        p = add(space ? TokenType.WHITE_SPACE : XmlTokenType.XML_NAME, e);
      }
    }
    return p;
  }

  /**
   * An attribute value up to its closing quote: value text, and an EL holder for each ${...} or #{...} in it (an
   * unclosed one ends at the closing quote).
   */
  private int value(int p, char quote) {
    int text = p;
    while (p < myEnd && myBuffer.charAt(p) != quote) {
      if (!startsWith(p, "${") && !startsWith(p, "#{")) p++;
      else {
        if (p > text) add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, p);
        int close = indexOf("}", p + 2), end = indexOf(String.valueOf(quote), p + 2);
        // The EL ends at its "}" when that comes before the closing quote, else at the quote, else
        // at the end. Example: "a${x}b" gives "a", "${x}", "b".
        text = p = add(ELElementType.JSP_EL_HOLDER, close >= 0 && (end < 0 || close < end) ? close + 1 : end < 0 ? myEnd : end);
      }
    }
    if (p > text) add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, p);
    return p;
  }

  private void addAll(Lexer lexer, int start, int end) {
    // The sublexer starts in state 0 and sees only the given range.
    for (lexer.start(myBuffer, start, end, 0); lexer.getTokenType() != null; lexer.advance()) add(lexer.getTokenType(), lexer.getTokenEnd());
  }

  /**
   * Only token ends are stored, and each token starts where the previous one ended. Tokens must
   * therefore be added in order with no gaps.
   */
  private int add(IElementType type, int end) {
    myTypes.add(type);
    myEnds.add(end);
    return end;
  }

  private boolean startsWith(int pos, String prefix) {
    return myText.startsWith(prefix, pos);
  }

  private int indexOf(String text, int from) {
    return myText.indexOf(text, from);
  }

  /** The end of the text that the given closing string ends, or the end of the page. */
  private int until(int from, String close) {
    int index = indexOf(close, from);
    return index < 0 ? myEnd : index + close.length();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public IElementType getTokenType() {
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  @Override
  public int getTokenStart() {
    return myIndex == 0 ? myStart : myEnds.get(myIndex - 1);
  }

  @Override
  public int getTokenEnd() {
    return myEnds.get(myIndex);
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
