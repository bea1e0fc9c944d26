// Stand-in for the IDE platform's TokenSet: only what this project calls.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(new IElementType[0]);

  private final Set<IElementType> myTypes;

  private TokenSet(IElementType[] types) {
    myTypes = new LinkedHashSet<>(Arrays.asList(types));
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(types);
  }

  public static TokenSet orSet(TokenSet... sets) {
    Set<IElementType> all = new LinkedHashSet<>();
    for (TokenSet set : sets) all.addAll(set.myTypes);
    return new TokenSet(all.toArray(new IElementType[0]));
  }

  public boolean contains(IElementType type) {
    return type != null && myTypes.contains(type);
  }

  public IElementType[] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }
}
