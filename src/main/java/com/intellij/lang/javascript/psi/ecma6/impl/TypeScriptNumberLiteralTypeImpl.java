/*
 * Computes the type of a numeric literal type such as 42 or -0x1F. calculateType strips whitespace
 * from the element's text, parseNumber turns it into a double, and the value is wrapped in a
 * number literal type sourced from this element.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import java.math.BigInteger;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptNumberLiteralType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptNumberLiteralTypeImpl extends JSStubElementImpl<TypeScriptLiteralTypeStub> implements TypeScriptNumberLiteralType, com.intellij.lang.javascript.psi.ecma6.TypeScriptType {
  public TypeScriptNumberLiteralTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptNumberLiteralTypeImpl(@NotNull TypeScriptLiteralTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  @NotNull
  public JSType calculateType() {
    // Whitespace is removed first, so a sign written apart from its digits, - 1, parses as -1.
    return new com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl(Double.valueOf(parseNumber(getText().replaceAll("\\s", ""))), false,
                                                                             JSTypeSourceFactory.createTypeSource(this, true));
  }

  /**
   * Underscores are dropped and the sign taken off, then the radix is chosen. The prefixes 0x, 0b
   * and 0o give 16, 2 and 8, a 0 followed only by digits 0-7 is read as octal, and anything else
   * is parsed as decimal; for example, -0x1_F gives -31 and 017 gives 15.
   */
  private static double parseNumber(String text) {
    String s = text.replace("_", "");
    boolean negative = s.startsWith("-");
    if (negative || s.startsWith("+")) s = s.substring(1);
    int radix = 10;
    String digits = s;
    if (s.length() > 2 && s.charAt(0) == '0' && "xXbBoO".indexOf(s.charAt(1)) >= 0) {
      char c = Character.toLowerCase(s.charAt(1));
      radix = c == 'x' ? 16 : c == 'b' ? 2 : 8;
      digits = s.substring(2);
    }
    else if (s.matches("0[0-7]+")) {
      radix = 8;
      digits = s.substring(1);
    }
    // Non-decimal digits go through BigInteger, so long literals round to a double instead of
    // overflowing a long; 08 and 1.5e3 stay decimal.
    double value = radix == 10 ? Double.parseDouble(s) : new BigInteger(digits, radix).doubleValue();
    return negative ? -value : value;
  }
}
