/*
 * Wraps a CSS lexer and reclassifies its tokens for syntax highlighting with a small context state
 * machine. advance() reads the current, already reclassified token and updates flags before moving
 * the delegate on. The flags cover being inside a declaration block, after a colon, in a property
 * value, in @keyframes or an @media/@supports prelude, plus a function nesting depth.
 * getTokenType() consults those flags through the is...Allowed predicates and turns raw
 * identifiers, hashes, asterisks and numbers into property names, values, colors, pseudo selectors
 * or tag names, caching the answer until the next advance. getState() and start() pack and unpack
 * all flags together with the delegate's state so highlighting can restart mid-file, and the
 * look-ahead helpers scan forward on a lexer and restore its position in a finally block.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.ide.highlighter.custom.tokens.TokenInfo;
import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.EmbedmentLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.lexing.CssLexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.BitUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CssHighlighterLexer extends DelegateLexer implements EmbedmentLexer {

  public static class Lazy {
    /**
     * A lowercase keyword set in the shape the constructor's propertyValues expects; getTokenType
     * compares it against lowercased token text, so entries must be lowercase to match.
     */
    public static final Set<String> DEFAULT_PROPERTY_VALUES = ContainerUtil.newHashSet(
      "blue",
      "red",
      "green",
      "center",
      "left",
      "white",
      "black",
      "flex",
      "inline-flex",
      "px",
      "bold",
      "color",
      "deg",
      "larger",
      "block",
      "vm",
      "em",
      "rem",
      "screen",
      "opacity",
      "ease-in",
      "ease-out",
      "text",
      "armenian",
      "progid",
      "sans-serif",
      "solid",
      "pre",
      "all"
    );
  }

  /**
   * Tokens that end a declaration in the forward scan of isTerminatedDeclaration.
   */
  private static final TokenSet END_DECLARATION_TOKENS = TokenSet.create(CssElementTypes.CSS_SEMICOLON, CssElementTypes.CSS_RBRACE);

  /**
   * Identifiers found in this set, after lowercasing, are shown as property values whenever a
   * value is allowed.
   */
  private final Set<String> propertyValues;

  /**
   * Reused scratch buffer for getCurrentTokenText, reallocated only when a longer token appears.
   */
  protected char[] myOneTokenBuffer; // start and end offset chars
  /**
   * Cached result of getTokenType for the current token; null means not yet computed, and both
   * advance and start reset it.
   */
  protected IElementType lastElementType;
  protected boolean myInsideBlock;
  protected boolean myAfterColon; // represent properties value context when not in brackets
  protected boolean myAfterMediaOrSupports;
  protected boolean myAfterKeyframes;
  protected boolean myInKeyframes;  // represent 'Keyframes context'

  protected boolean myAfterPeriod;

  protected boolean myJustAfterColon;
  protected boolean myInPropertyValue;
  protected boolean myAfterLeftBrace;
  protected boolean myAfterRightBrace;
  protected boolean myAfterSemicolon;
  /**
   * Number of function tokens not yet closed by ')'; only four bits of state hold it, so getState
   * clamps it to 15.
   */
  protected int myFunctionNestingDepth = 0;
  private boolean myInsideAttribute = false;

  /**
   * The low four bits of the combined state belong to the delegate and this lexer's own state sits
   * above them; delegate states must fit there, because start passes only these bits down and
   * getState ORs the delegate state in unshifted.
   */
  private static final int MY_DELEGATE_STATE_SHIFT = 4;
  private static final int MY_DELEGATE_STATE_MASK = (1 << MY_DELEGATE_STATE_SHIFT) - 1;

  /**
   * First bit position above the delegate's four bits and this lexer's sixteen own bits.
   */
  protected static final int MY_BASE_STATE_SHIFT = MY_DELEGATE_STATE_SHIFT + 16;

  /**
   * Within the own state the low four bits hold the function depth and bits 4 to 15 hold one flag
   * each; after the delegate shift the flags occupy bits 8 to 19 of the combined int.
   */
  private static final int FUNCTIONS_LEVEL_MASK = 0xf;
  private static final int MY_JUST_AFTER_COLON_MASK = 1 << 4;
  private static final int MY_INSIDE_KEYFRAMES_MASK = 1 << 5;
  private static final int MY_AFTER_MEDIA_OR_SUPPORTS_MASK = 1 << 6;
  private static final int MY_AFTER_COLON_MASK = 1 << 7;
  private static final int MY_AFTER_KEYFRAMES_MASK = 1 << 8;
  private static final int MY_AFTER_PERIOD_MASK = 1 << 9;
  private static final int MY_IN_PROPERTY_VALUE_MASK = 1 << 10;
  private static final int MY_AFTER_SEMICOLON = 1 << 11;
  private static final int MY_AFTER_LEFT_BRACE = 1 << 12;
  private static final int MY_AFTER_RIGHT_BRACE = 1 << 13;
  private static final int MY_INSIDE_BLOCK_MASK = 1 << 14;
  private static final int MY_INSIDE_ATTRIBUTE_MASK = 1 << 15;


  public CssHighlighterLexer(@NotNull final Set<String> propertyValues) {
    this(new CssLexer(), propertyValues);
  }

  public CssHighlighterLexer(@NotNull final Lexer lexer, @NotNull final Set<String> propertyValues) {
    super(lexer);
    this.propertyValues = propertyValues;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    // Only the delegate's bits go to the wrapped lexer; the rest is decoded into flags by
    // initState.
    getDelegate().start(buffer, startOffset, endOffset, initialState & MY_DELEGATE_STATE_MASK);
    lastElementType = null;
    initState(initialState);
  }

  protected void initState(int initialState) {
    // Drops the delegate bits so the masks below line up with how getState packed them.
    initialState >>= MY_DELEGATE_STATE_SHIFT;

    myInsideBlock = BitUtil.isSet(initialState, MY_INSIDE_BLOCK_MASK);
    myInKeyframes = BitUtil.isSet(initialState, MY_INSIDE_KEYFRAMES_MASK);
    myAfterKeyframes = BitUtil.isSet(initialState, MY_AFTER_KEYFRAMES_MASK);
    myAfterColon = BitUtil.isSet(initialState, MY_AFTER_COLON_MASK);
    myAfterMediaOrSupports = BitUtil.isSet(initialState, MY_AFTER_MEDIA_OR_SUPPORTS_MASK);
    myAfterPeriod = BitUtil.isSet(initialState, MY_AFTER_PERIOD_MASK);
    myJustAfterColon = BitUtil.isSet(initialState, MY_JUST_AFTER_COLON_MASK);
    myInPropertyValue = BitUtil.isSet(initialState, MY_IN_PROPERTY_VALUE_MASK);
    myAfterLeftBrace = BitUtil.isSet(initialState, MY_AFTER_LEFT_BRACE);
    myAfterRightBrace = BitUtil.isSet(initialState, MY_AFTER_RIGHT_BRACE);
    myAfterSemicolon = BitUtil.isSet(initialState, MY_AFTER_SEMICOLON);
    myInsideAttribute = BitUtil.isSet(initialState, MY_INSIDE_ATTRIBUTE_MASK);

    myFunctionNestingDepth = initialState & FUNCTIONS_LEVEL_MASK;
  }


  @Override
  public int getState() {
    int state = 0;
    state |= myAfterColon ? MY_AFTER_COLON_MASK : 0;
    state |= myAfterMediaOrSupports ? MY_AFTER_MEDIA_OR_SUPPORTS_MASK : 0;

    state |= myInKeyframes ? MY_INSIDE_KEYFRAMES_MASK : 0;
    state |= myAfterKeyframes ? MY_AFTER_KEYFRAMES_MASK : 0;

    state |= myAfterPeriod ? MY_AFTER_PERIOD_MASK : 0;
    state |= myInsideBlock ? MY_INSIDE_BLOCK_MASK : 0;
    state |= myJustAfterColon ? MY_JUST_AFTER_COLON_MASK : 0;

    state |= myInPropertyValue ? MY_IN_PROPERTY_VALUE_MASK : 0;
    state |= myAfterLeftBrace ? MY_AFTER_LEFT_BRACE : 0;
    state |= myAfterRightBrace ? MY_AFTER_RIGHT_BRACE : 0;
    state |= myAfterSemicolon ? MY_AFTER_SEMICOLON : 0;
    state |= myInsideAttribute ? MY_INSIDE_ATTRIBUTE_MASK : 0;

    // Example: myAfterColon set, depth 2 and delegate state 1 give an own state of 128|2 = 130,
    // shifted left by four to 2080, then OR 1 yields 2081.
    state |= Math.min(myFunctionNestingDepth, FUNCTIONS_LEVEL_MASK);

    return getDelegate().getState() | (state << MY_DELEGATE_STATE_SHIFT);
  }

  @Override
  public void advance() {
    // Uses the reclassified type, so a function token shown as a pseudo selector does not raise
    // the depth, while CSS_EXPRESSION, shown as a function token, does.
    final IElementType tokenType = getTokenType();
    myAfterPeriod = false;
    myJustAfterColon = false;
    // These flags survive only across whitespace: any other token clears them before the branches
    // below may set them again.
    myAfterSemicolon &= CssElementTypes.WHITESPACES.contains(tokenType);
    myAfterRightBrace &= CssElementTypes.WHITESPACES.contains(tokenType);
    myAfterLeftBrace &= CssElementTypes.WHITESPACES.contains(tokenType);

    if (tokenType == CssElementTypes.CSS_FUNCTION_TOKEN) {
      myFunctionNestingDepth++;
    }
      
    // The depth never goes negative, so a ')' outside any function changes nothing.
    if (tokenType == CssElementTypes.CSS_RPAREN && myFunctionNestingDepth > 0) {
      myFunctionNestingDepth--;
    }

    // A property name opens value context, which lasts until ';', '{', '}' or a media-query reset.
    if (tokenType == CssElementTypes.CSS_PROPERTY_NAME) {
      myInPropertyValue = true;
      myInsideAttribute = false;
    }
    
    if (tokenType == CssElementTypes.CSS_KEYFRAMES_SYM) {
      myAfterKeyframes = true;
      myAfterColon = false;
      myInsideAttribute = false;
    }

    // '[' and ']' bracket attribute selectors; getTokenType leaves identifiers between them as
    // plain identifiers.
    if (tokenType == CssElementTypes.CSS_LBRACKET) {
      myInsideAttribute = true;
    }
    if (tokenType == CssElementTypes.CSS_RBRACKET) {
      myInsideAttribute = false;
    } else if (tokenType == CssElementTypes.CSS_LBRACE) {
      // '{' after @keyframes enters keyframes context, after @media/@supports only ends that
      // prelude, and otherwise opens a declaration block, so a rule nested inside @media sets
      // myInsideBlock on its own '{'.
      if (myAfterKeyframes) {
        myAfterKeyframes = false;
        myInKeyframes = true;
      }
      else if (myAfterMediaOrSupports) {
        myAfterMediaOrSupports = false;
      }
      else {
        myInsideBlock = true;
      }
      myInsideAttribute = false;
      myAfterColon = false;
      myAfterLeftBrace = true;
      myInPropertyValue = false;
    }
    else if (tokenType == CssElementTypes.CSS_RBRACE) {
      // The '}' of a keyframe block only clears myInsideBlock; a later '}' with the block already
      // closed leaves the keyframes context.
      if (myInKeyframes && !myInsideBlock) {
        myInKeyframes = false;
      }
      myInsideAttribute = false;
      myAfterRightBrace = true;
      myInsideBlock = false;
      myAfterColon = false;
      myInPropertyValue = false;
    }
    else if (tokenType == CssElementTypes.CSS_COLON) {
      myInsideAttribute = false;
      myAfterColon = true;
      myJustAfterColon = true;
    }
    else if (tokenType == CssElementTypes.CSS_SEMICOLON) {
      myInsideAttribute = false;
      myAfterColon = false;
      myAfterSemicolon = true;
      myInPropertyValue = false;
    }
    else if (tokenType == CssElementTypes.CSS_KEYWORD) {
      myInsideAttribute = false;
      // The reclassified type only says CSS_KEYWORD, so the raw delegate type is needed to tell
      // @media and @supports from other keywords.
      final IElementType realType = getDelegate().getTokenType();
      if (realType == CssElementTypes.CSS_MEDIA_SYM || realType == CssElementTypes.CSS_SUPPORTS_SYM) {
        myAfterMediaOrSupports = true;
        // Treats the media prelude as value context so its identifiers can match propertyValues.
        myInPropertyValue = true;
        myAfterColon = false;
      }
    }
    else if (tokenType == CssElementTypes.CSS_PERIOD) {
      myInsideAttribute = false;
      myAfterPeriod = true;
    } else if (myAfterMediaOrSupports && (isAndOrIdentifier(tokenType, getTokenText()) || !myAfterColon && tokenType == CssElementTypes.CSS_LPAREN)) {
      myInsideAttribute = false;
      myAfterColon = false;
      myInsideBlock = false;
      myInPropertyValue = false;
    }

    // Flags are updated from the current token before the delegate moves on; clearing the cache
    // forces the next token to be reclassified.
    getDelegate().advance();
    lastElementType = null;
  }

  protected boolean isAndOrIdentifier(IElementType type, String tokenText) {
    // Case-insensitive, so 'AND' in a media query also counts.
    return type == CssElementTypes.CSS_IDENT && ("and".equalsIgnoreCase(tokenText) || "or".equalsIgnoreCase(tokenText));
  }

  public boolean isSelectorAllowed() {
    return !myInsideBlock && !myAfterMediaOrSupports && myFunctionNestingDepth == 0;
  }

  @Override
  public IElementType getTokenType() {
    // Value cached by an earlier call for this token; the early returns below skip the cache and
    // are recomputed on each call.
    if (lastElementType != null) return lastElementType;
    IElementType type = getDelegate().getTokenType();

    // Inside @keyframes and not after a colon, numbers and percentages such as 50% are keyframe
    // selectors, so they are shown as identifiers.
    if ((type == CssElementTypes.CSS_NUMBER || type == CssElementTypes.CSS_PERCENT) && myInKeyframes && !myAfterColon) {
      return CssElementTypes.CSS_IDENT;
    }

    // '#fff' inside a value becomes a color, while in selector context it stays a hash.
    if (type == CssElementTypes.CSS_HASH && isPropertyValueAllowed() && !isSelectorAllowed()) {
      type = CssElementTypes.CSS_COLOR;
    }
    else if ((type == CssElementTypes.CSS_FUNCTION_TOKEN || type == CssElementTypes.CSS_IDENT) && isPseudoSelectorAllowed()) {
      type = CssElementTypes.CSS_PSEUDO;
    }
    else if (type == CssElementTypes.CSS_ASTERISK && !myAfterPeriod && isSelectorAllowed()) {
      type = CssElementTypes.CSS_TAG_NAME;
    }
    else if (type == CssElementTypes.CSS_IDENT) {
      final String tokenText = getCurrentTokenText();
      final boolean afterPeriod = myAfterPeriod;
      // Keyframe selector names such as 'from' and identifiers inside [...] are returned
      // unchanged.
      if (myInKeyframes && !myInsideBlock || myInsideAttribute) return CssElementTypes.CSS_IDENT;

      // Example: in 'a { color: red }', 'color' arrives after '{' with no colon and no value yet,
      // so it is a property name; 'red' arrives with myInPropertyValue set and becomes a value
      // only because 'red' is in propertyValues.
      if (!isSelectorAllowed()) {
        if (!afterPeriod && isPropertyNameAllowed()) {
          type = CssElementTypes.CSS_PROPERTY_NAME;
        }
        else {
          if (isPropertyValueAllowed() && propertyValues.contains(tokenText)) {
            type = CssElementTypes.CSS_PROPERTY_VALUE;
          }
        }
      }
    }
    else if (CssElementTypes.KEYWORDS.contains(type)) {
      type = CssElementTypes.CSS_KEYWORD;
    }
    else if (myAfterPeriod && isSelectorAllowed()) {
      type = CssElementTypes.CSS_IDENT;
    }
    else if (type == CssElementTypes.CSS_EXPRESSION) {
      type = CssElementTypes.CSS_FUNCTION_TOKEN;
    }

    lastElementType = type;
    return type;
  }

  public boolean isPseudoSelectorAllowed() {
    // True only for the token directly after ':' while selectors are allowed.
    return myJustAfterColon && isSelectorAllowed() && !isPropertyValueAllowed() && !isPropertyNameAllowed();
  }

  public boolean isPropertyValueAllowed() {
    // Values occur in a block or media prelude once a property name or @media/@supports has set
    // myInPropertyValue, or anywhere inside function arguments there.
    return (myAfterMediaOrSupports || myInsideBlock) && (myInPropertyValue || myFunctionNestingDepth > 0);
  }
  
  public boolean isPropertyNameAllowed() {
    return !myAfterColon && (myAfterMediaOrSupports || myInsideBlock) && !myInPropertyValue && myFunctionNestingDepth <= 0;
  }

  /**
   * Returns a lowercased copy of the current token, so propertyValues lookups ignore case; an
   * empty token gives an empty string.
   */
  protected String getCurrentTokenText() {
    final int start = getTokenStart();
    final int len = getTokenEnd() - start;
    if (myOneTokenBuffer == null || myOneTokenBuffer.length < len) {
      myOneTokenBuffer = new char[len];
    }
    final CharSequence buffer = getBufferSequence();
    for (int i = 0; i < len; i++) {
      myOneTokenBuffer[i] = Character.toLowerCase(buffer.charAt(start + i));
    }
    return new String(myOneTokenBuffer, 0, len);
  }

  @Override
  public int getEmbeddedInitialState(IElementType tokenType) {
    // CSS embedded in an attribute value starts from a fixed non-zero state, and any other host
    // token starts from state 0.
    if (tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
      return 262144;
    }
    return 0;
  }


  /**
   * Lexer used for look-ahead; by default it is the delegate itself, which is why every scan
   * restores its position afterwards.
   */
  protected Lexer getLookAheadLexer() {
    return getDelegate();
  }

  protected IElementType lookAhead(int steps) {
    return lookAhead(steps, true);
  }

  protected IElementType lookAhead(int steps, boolean skipWhitespaces) {
    return lookAheadInfo(steps, skipWhitespaces).getType();
  }

  /**
   * Advances past 'steps' tokens, skipping whitespace if asked, and stops early at end of input,
   * where the type is null. Example: on 'color' in 'color : red', steps 1 skips the space and
   * lands on ':'.
   */
  protected TokenInfo lookAheadInfo(int steps, boolean skipWhitespaces) {
    final LexerPosition currentPosition = getDelegate().getCurrentPosition();
    final Lexer lookAheadLexer = getLookAheadLexer();
    lookAheadLexer.restore(currentPosition);
    try {
      while (steps > 0) {
        lookAheadLexer.advance();
        final IElementType type = lookAheadLexer.getTokenType();
        if (type == null) break;
        if (skipWhitespaces && isWhitespace(type)) {
          continue;
        }
        --steps;
      }
      final TokenInfo result = new TokenInfo();
      result.updateData(lookAheadLexer.getTokenStart(), lookAheadLexer.getTokenEnd(), lookAheadLexer.getTokenType());

      return result;
    }
    finally {
      // Restoring in finally leaves the delegate where it was even if the scan throws.
      lookAheadLexer.restore(currentPosition);
    }
  }

  private static boolean isWhitespace(IElementType type) {
    return CssElementTypes.WHITESPACES.contains(type);
  }

  /**
   * True when ';' or '}' appears ahead before any '{' or the end of input, meaning the current
   * text ends as a declaration rather than opening a rule.
   */
  protected boolean isTerminatedDeclaration() {
    final LexerPosition currentPosition = getDelegate().getCurrentPosition();
    final Lexer lookAheadLexer = getLookAheadLexer();
    lookAheadLexer.restore(currentPosition);
    try {
      while (true) {
        lookAheadLexer.advance();
        final IElementType type = lookAheadLexer.getTokenType();
        if (type == null || type == CssElementTypes.CSS_LBRACE) return false;
        if (END_DECLARATION_TOKENS.contains(type)) break;
      }
    }
    finally {
      lookAheadLexer.restore(currentPosition);
    }
    return true;
  }
}
