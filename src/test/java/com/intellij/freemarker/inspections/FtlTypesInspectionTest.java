/*
 * Runs the FreeMarker types inspection on small templates and compares only the description
 * templates of the problems it reports.
 */
package com.intellij.freemarker.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.freemarker.psi.FtlTrees.parse;
import static com.intellij.lang.css.CSSParserDefinitionTest.inspect;
import static org.junit.jupiter.api.Assertions.*;

class FtlTypesInspectionTest {
  private static List<String> problems(String template) {
    return inspect(parse(template), new FtlTypesInspection()).stream().map(ProblemDescriptor::getDescriptionTemplate).toList();
  }

  @Test
  void reportsValuesOfTheWrongType() {
    // Each case puts a value where the context needs another kind of type; the message names the
    // kind it expected and the type it found.
    assertEquals(List.of("Expression should have a scalar type, not boolean"), problems("<p>${true}</p>"));
    // Square-bracket directives are checked the same way as angle ones.
    assertEquals(List.of("Expression should have a boolean type, not int"), problems("[#if 1]x[#else]y[/#if]"));
    assertEquals(List.of("Expression should have a numeric type, not boolean"), problems("<#assign x = -true>"));
    assertEquals(List.of("Expression should have a sequence or collection type, not int"), problems("<#list 1 as x>${x}</#list>"));
    // Arithmetic, a comparison inside #if, negation and a string give no problems.
    assertEquals(List.of(), problems("${1 * (2 + 3)} <#if 1 < 2 && !false>${\"a\"}</#if>"));
  }
}
