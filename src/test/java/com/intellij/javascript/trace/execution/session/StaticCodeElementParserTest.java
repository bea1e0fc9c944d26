/*
 * Checks that StaticCodeElementParser.parseCodeElement chooses the element class from the type
 * code in the fifth comma-separated field. It also covers function starts with parameters and
 * exceptions, and expects standard Java exceptions for a non-numeric id or range field and for a
 * file reference that lacks the id after the underscore.
 */
package com.intellij.javascript.trace.execution.session;

import com.intellij.javascript.trace.execution.code.*;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class StaticCodeElementParserTest {
  @Test
  void eachEntryBecomesTheCodeElementOfItsTypeCode() {
    TraceSessionCache cache = new TraceSessionCache();
    cache.putRemoteUrlFileId("f1", "http://localhost/app.js");
    // Each type code paired with the class it must yield; every entry shares the same range, name
    // and file reference.
    Map<String, Class<?>> kinds = Map.ofEntries(
      Map.entry("PS", StaticProgramStart.class), Map.entry("PE", StaticProgramEnd.class), Map.entry("FE", StaticFuncEnd.class),
      Map.entry("R", StaticReturn.class), Map.entry("RB", StaticInReturn.class), Map.entry("CDC", StaticConditionalConsequent.class),
      Map.entry("CDA", StaticConditionalAlternate.class), Map.entry("LGL", StaticLogicalLeft.class),
      Map.entry("LGR", StaticLogicalRight.class), Map.entry("SWT", StaticSwitch.class), Map.entry("TST", StaticTest.class),
      Map.entry("VAR", StaticAnotherStatement.class));
    kinds.forEach((code, kind) -> assertInstanceOf(kind, StaticCodeElementParser.parseCodeElement("1,2,3,4," + code + ",foo,f1_7", cache)));

    // A function start with two parameters (the second mapped to its source), in a file the cache does not know.
    assertInstanceOf(StaticFuncStart.class,
                     StaticCodeElementParser.parseCodeElement("1,2,3,4,FS,foo,f2_7,0,5,6;5,5,6,9,a;5,5,11,12,b,0,3,4", cache));
    // An exception has no place, so its range fields are not read.
    assertInstanceOf(StaticExceptionElement.class, StaticCodeElementParser.parseCodeElement("x,y,z,w,E,foo,f1_1", cache));

    // A non-numeric function id after the underscore fails in number parsing.
    assertThrows(NumberFormatException.class, () -> StaticCodeElementParser.parseCodeElement("1,2,3,4,R,foo,f1_x", cache));
    // A non-numeric field in a parameter's range, after the semicolon, also fails in number
    // parsing.
    assertThrows(NumberFormatException.class, () -> StaticCodeElementParser.parseCodeElement("1,2,3,4,FS,foo,f1_1;5,5,6,x,a", cache));
    // A file reference with no underscore-separated id fails on the missing array index.
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> StaticCodeElementParser.parseCodeElement("1,2,3,4,R,foo,f1", cache));
  }
}
