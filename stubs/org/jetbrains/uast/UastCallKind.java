// Stand-in for UAST's UastCallKind: only what this project calls.
package org.jetbrains.uast;

public final class UastCallKind {
  public static final UastCallKind METHOD_CALL = new UastCallKind("method_call");
  public static final UastCallKind CONSTRUCTOR_CALL = new UastCallKind("constructor_call");

  private final String myName;

  private UastCallKind(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
