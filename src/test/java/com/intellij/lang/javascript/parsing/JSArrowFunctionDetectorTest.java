/*
 * Tests JSArrowFunctionDetector's lookahead on token lists built from space-separated text rather
 * than a lexer. Tokens implements PsiBuilder over that list; mark captures the position, and its
 * marker restores it. The helpers assert that each check leaves the position at the first token,
 * so the detector must roll back everything it consumed. Cases cover arrow expressions with
 * various parameter lists and return types, function types versus parenthesized types, and return
 * types cut off by the end of the text.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.lang.javascript.JSTokenTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class JSArrowFunctionDetectorTest {

  /** Reads the tokens of a text whose tokens are separated by spaces; a word is an identifier. */
  private static final class Tokens extends UserDataHolderBase implements PsiBuilder {
    private final List<IElementType> myTokens = new ArrayList<>();
    private int myPosition;

    Tokens(String text) {
      for (String token : text.split(" ")) {
        // Only the listed spellings get their own token types; any other piece, including words
        // such as number or Map, becomes IDENTIFIER, and "1" stands for every numeric literal.
        myTokens.add(switch (token) {
          case "(" -> LPAR;
          case ")" -> RPAR;
          case "{" -> LBRACE;
          case "}" -> RBRACE;
          case "[" -> LBRACKET;
          case "]" -> RBRACKET;
          case "<" -> LT;
          case ">" -> GT;
          case "," -> COMMA;
          case ":" -> COLON;
          case "?" -> QUEST;
          case "=" -> EQ;
          case "=>" -> EQGT;
          case "|" -> OR;
          case "." -> DOT;
          case "..." -> DOT_DOT_DOT;
          case "+" -> PLUS;
          case "1" -> NUMERIC_LITERAL;
          default -> IDENTIFIER;
        });
      }
    }

    @Override
    public IElementType getTokenType() {
      return lookAhead(0);
    }

    @Override
    public IElementType lookAhead(int steps) {
      // Past the end it returns null, which is what the detector meets in the cut-off cases.
      return myPosition + steps < myTokens.size() ? myTokens.get(myPosition + steps) : null;
    }

    @Override
    public void advanceLexer() {
      myPosition++;
    }

    @Override
    public boolean eof() {
      return myPosition >= myTokens.size();
    }

    @Override
    public Marker mark() {
      int position = myPosition;
      // The marker's single action resets the position to where mark was called, so rolling back
      // is how the detector undoes its lookahead.
      return () -> myPosition = position;
    }
  }

  private static boolean isArrow(String text) {
    Tokens tokens = new Tokens(text);
    boolean result = JSArrowFunctionDetector.INSTANCE.isArrowFunctionExpression(tokens, new FunctionParser<>(new JavaScriptParser(tokens)));
    // Position 0 shows the detector rolled back everything it read, and the remapping flag must
    // not be left set after the check.
    assertEquals(0, tokens.myPosition);
    assertNull(tokens.getUserData(ExpressionParser.PROHIBIT_TOKEN_REMAPPING));
    return result;
  }

  private static boolean isArrowType(String text) {
    Tokens tokens = new Tokens(text);
    boolean result = JSArrowFunctionDetector.INSTANCE.isArrowFunctionType(tokens, new FunctionParser<>(new JavaScriptParser(tokens)));
    assertEquals(0, tokens.myPosition);
    return result;
  }

  @Test
  void parameterListsFollowedByAnArrowAreArrowFunctions() {
    assertTrue(isArrow("( a , b ) => a"));
    assertTrue(isArrow("( ) => 1"));
    assertTrue(isArrow("< T > ( x ) => x"));
    assertTrue(isArrow("( { a , b } , ... rest ) => a"));
    assertTrue(isArrow("( a = f ( 1 , 2 ) , b ) => a"));
    assertTrue(isArrow("( x ? ) => x"));
    assertTrue(isArrow("( x : number ) => x"));
    // A return type before the arrow may be a generic, an array, a union or a qualified name.
    assertTrue(isArrow("( x ) : Map < K , V > [ ] | a . B => x"));

    // Without an arrow after the closing parenthesis, a parenthesized expression or a plain pair
    // of names is no arrow function.
    assertFalse(isArrow("( a + b )"));
    assertFalse(isArrow("( a ? b : c )"));
    assertFalse(isArrow("( a , b )"));
    // An empty return type, or one with an unmatched bracket, fails, and so does text that opens
    // with a name instead of ( or <.
    assertFalse(isArrow("( x ) : => x"));
    assertFalse(isArrow("( x ) : { a } ] => x"));
    assertFalse(isArrow("f ( x ) => x"));
  }

  @Test
  void functionTypesAreToldFromParenthesizedTypes() {
    // A typed, empty, generic, destructured or untyped parameter list before => makes a function
    // type.
    assertTrue(isArrowType("( x : T ) => U"));
    assertTrue(isArrowType("( ) => U"));
    assertTrue(isArrowType("< T > ( x : T ) => T"));
    assertTrue(isArrowType("( { a } : T ) => U"));
    assertTrue(isArrowType("( x ) => U"));

    // A parenthesized union followed by [ ] is an array type, not a function type, and ( x ) alone
    // is not one either.
    assertFalse(isArrowType("( string | number ) [ ]"));
    assertFalse(isArrowType("( { a } | { b } ) [ ]"));
    assertFalse(isArrowType("( x )"));
  }

  @Test
  void aReturnTypeCutOffByTheEndOfTheTextIsNoArrowFunction() {
    // Once lookAhead returns null inside the return type, the answer is false.
    assertFalse(isArrow("( x ) :"));
    assertFalse(isArrow("( x ) : a |"));
  }
}
