// Stand-in for the IDE platform's PsiBuilderImpl: lexes the text, lets a parser mark nodes, and builds the tree of them.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
  private final ParserDefinition myDefinition;
  private final CharSequence myText;
  private final TokenSet myWhitespace;
  private TokenSet mySkipped;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  /** Starts and ends of nodes in the order the tree is built: a marker stands here at its start, its Done at its end. */
  private final List<Object> myProductions = new ArrayList<>();
  private int myCurrent;

  public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
    myDefinition = definition;
    myText = text;
    myWhitespace = definition.getWhitespaceTokens();
    mySkipped = TokenSet.orSet(myWhitespace, definition.getCommentTokens());
    lexer.start(text, 0, text.length(), 0);
    for (IElementType type = lexer.getTokenType(); type != null; lexer.advance(), type = lexer.getTokenType()) {
      myTypes.add(type);
      myStarts.add(lexer.getTokenStart());
    }
    myStarts.add(text.length());
    skipWhitespace();
  }

  private void skipWhitespace() {
    while (myCurrent < myTypes.size() && mySkipped.contains(myTypes.get(myCurrent))) myCurrent++;
  }

  /** The index after the last significant token before the current one: where a node closed now ends. */
  private int lastSignificantEnd() {
    int end = myCurrent;
    while (end > 0 && mySkipped.contains(myTypes.get(end - 1))) end--;
    return end;
  }

  @Override
  public void enforceCommentTokens(TokenSet tokens) {
    mySkipped = TokenSet.orSet(myWhitespace, tokens);
    skipWhitespace();
  }

  @Override
  public void remapCurrentToken(IElementType type) {
    if (!eof()) myTypes.set(myCurrent, type);
  }

  @Override
  public IElementType getTokenType() {
    return eof() ? null : myTypes.get(myCurrent);
  }

  @Override
  public IElementType lookAhead(int steps) {
    int index = myCurrent;
    for (int i = 0; i < steps && index < myTypes.size(); i++) {
      index++;
      while (index < myTypes.size() && mySkipped.contains(myTypes.get(index))) index++;
    }
    return index < myTypes.size() ? myTypes.get(index) : null;
  }

  @Override
  public String getTokenText() {
    return eof() ? null : myText.subSequence(myStarts.get(myCurrent), myStarts.get(myCurrent + 1)).toString();
  }

  @Override
  public int getCurrentOffset() {
    return myStarts.get(myCurrent);
  }

  @Override
  public IElementType rawLookup(int steps) {
    int index = myCurrent + steps;
    return index >= 0 && index < myTypes.size() ? myTypes.get(index) : null;
  }

  /**
   * A step before the first token gives the first token's start here, where the platform returns
   * -1.
   */
  @Override
  public int rawTokenTypeStart(int steps) {
    return myStarts.get(Math.max(0, Math.min(myCurrent + steps, myTypes.size())));
  }

  @Override
  public CharSequence getOriginalText() {
    return myText;
  }

  @Override
  public void advanceLexer() {
    if (eof()) return;
    myCurrent++;
    skipWhitespace();
  }

  @Override
  public boolean eof() {
    return myCurrent >= myTypes.size();
  }

  @Override
  public Marker mark() {
    MarkerImpl marker = new MarkerImpl(myCurrent);
    myProductions.add(marker);
    return marker;
  }

  @Override
  public void error(String messageText) {
    mark().error(messageText);
  }

  @Override
  public ASTNode getTreeBuilt() {
    myProductions.removeIf(production -> production instanceof MarkerImpl marker && marker.myDropped);
    MarkerImpl root = (MarkerImpl)myProductions.get(0);
    root.myStart = 0;
    root.myEnd = myTypes.size();
    List<CompositeElement> open = new ArrayList<>();
    int token = 0;
    CompositeElement rootNode = null;
    for (Object production : myProductions) {
      if (production instanceof MarkerImpl marker) {
        for (; token < marker.myStart; token++) open.get(open.size() - 1).rawAddChildren(leaf(token));
        if (marker.myCollapsed) {
          CharSequence text = myText.subSequence(myStarts.get(marker.myStart), myStarts.get(Math.max(marker.myStart, marker.myEnd)));
          open.get(open.size() - 1).rawAddChildren(new LeafPsiElement(marker.myType, text));
          token = marker.myEnd;
          continue;
        }
        CompositeElement node = marker.createNode();
        if (open.isEmpty()) rootNode = node;
        else open.get(open.size() - 1).rawAddChildren(node);
        open.add(node);
      }
      else if (!((Done)production).myMarker.myCollapsed) {
        MarkerImpl marker = ((Done)production).myMarker;
        for (; token < marker.myEnd; token++) open.get(open.size() - 1).rawAddChildren(leaf(token));
        open.remove(open.size() - 1);
      }
    }
    return rootNode;
  }

  private com.intellij.psi.impl.source.tree.TreeElement leaf(int token) {
    IElementType type = myTypes.get(token);
    CharSequence text = myText.subSequence(myStarts.get(token), myStarts.get(token + 1));
    if (type instanceof com.intellij.psi.tree.ICustomParsingType custom) {
      return (com.intellij.psi.impl.source.tree.TreeElement)custom.parse(text, (base, start, end) -> base.subSequence(start, end));
    }
    if (type instanceof com.intellij.psi.tree.ILazyParseableElementType) {
      // a chameleon token: its text is parsed by the parser definition registered for its language
      ParserDefinition definition = com.intellij.lang.LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage());
      // Parses the chameleon's text at once, with no project, where the platform leaves a lazy
      // node that is parsed on first access.
      PsiBuilderImpl builder = new PsiBuilderImpl(definition, definition.createLexer(null), text);
      return (com.intellij.psi.impl.source.tree.TreeElement)definition.createParser(null).parse(type, builder);
    }
    if (type instanceof com.intellij.psi.tree.ILeafElementType leafType) return (com.intellij.psi.impl.source.tree.TreeElement)leafType.createLeafNode(text);
    if (type == com.intellij.psi.TokenType.WHITE_SPACE) return new com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl(text);
    if (myDefinition.getCommentTokens().contains(type)) return new com.intellij.psi.impl.source.tree.PsiCommentImpl(type, text);
    return new LeafPsiElement(type, text);
  }

  private record Done(MarkerImpl myMarker) {
  }

  private final class MarkerImpl implements Marker {
    private int myStart;
    private int myEnd = -1;
    private IElementType myType;
    private String myError;
    private boolean myCollapsed;
    /** Dropped markers stay in the list until the tree is built, so that a drop costs no walk over it. */
    private boolean myDropped;

    private MarkerImpl(int start) {
      myStart = start;
    }

    private CompositeElement createNode() {
      if (myError == null && myType instanceof com.intellij.psi.tree.ICompositeElementType composite) return (CompositeElement)composite.createCompositeNode();
      return myError != null ? Factory.createErrorElement(myError) : new CompositeElement(myType, myDefinition::createElement);
    }

    @Override
    public void rollbackTo() {
      myCurrent = myStart;
      // This marker and all made after it are forgotten.
      myProductions.subList(myProductions.lastIndexOf(this), myProductions.size()).clear();
    }

    @Override
    public void done(IElementType type) {
      myType = type;
      myEnd = Math.max(myStart, lastSignificantEnd());
      myProductions.add(new Done(this));
    }

    @Override
    public void collapse(IElementType type) {
      myCollapsed = true;
      done(type);
    }

    @Override
    public void drop() {
      myDropped = true;
    }

    @Override
    public Marker precede() {
      MarkerImpl marker = new MarkerImpl(myStart);
      myProductions.add(myProductions.lastIndexOf(this), marker);
      return marker;
    }

    @Override
    public void error(String message) {
      myError = message;
      done(null);
    }
  }
}
