// Stand-in for the IDE platform's TokenSet: only what this project calls.
package com.intellij.psi.tree;

import com.intellij.psi.TokenType;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Arrays;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(Set.of());
  public static final TokenSet WHITE_SPACE = create(TokenType.WHITE_SPACE);

  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  public static @NotNull TokenSet create(IElementType @NotNull ... types) {
    Set<IElementType> set = new LinkedHashSet<>();
    for (IElementType t : types) if (t != null) set.add(t);
    return new TokenSet(set);
  }

  public static @NotNull TokenSet orSet(TokenSet @NotNull ... sets) {
    Set<IElementType> set = new LinkedHashSet<>();
    for (TokenSet s : sets) set.addAll(s.myTypes);
    return new TokenSet(set);
  }

  public static @NotNull TokenSet andNot(@NotNull TokenSet a, @NotNull TokenSet b) {
    Set<IElementType> set = new LinkedHashSet<>(a.myTypes);
    set.removeAll(b.myTypes);
    return new TokenSet(set);
  }

  public boolean contains(IElementType t) {
    return t != null && myTypes.contains(t);
  }

  /**
   * The types come in the order they were first added, where the platform orders them by each
   * type's index.
   */
  public IElementType @NotNull [] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }

  private TokenSet(IElementType[] types) {
    myTypes = new LinkedHashSet<>(Arrays.asList(types));
  }
}
