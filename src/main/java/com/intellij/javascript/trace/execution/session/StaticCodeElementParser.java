/*
 * Decodes the compact text form of one traced code element into the matching StaticCodeElement
 * subclass. The text is split on semicolons. The first segment holds comma-separated fields: four
 * range integers, a type code, the function name, a "fileId_funcId" pair and optionally three
 * mapped-position integers. Every later segment describes one function parameter. parseCodeElement
 * picks the class by type code and hands parameter segments to parseFuncParams only for function
 * starts. The file URL comes from TraceSessionCache by file id, so the id's URL should already be
 * registered there.
 */
package com.intellij.javascript.trace.execution.session;

import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.MappedCodePosition;
import com.intellij.javascript.trace.execution.code.StaticAnotherStatement;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticConditionalAlternate;
import com.intellij.javascript.trace.execution.code.StaticConditionalConsequent;
import com.intellij.javascript.trace.execution.code.StaticExceptionElement;
import com.intellij.javascript.trace.execution.code.StaticFuncEnd;
import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;
import com.intellij.javascript.trace.execution.code.StaticInReturn;
import com.intellij.javascript.trace.execution.code.StaticLogicalLeft;
import com.intellij.javascript.trace.execution.code.StaticLogicalRight;
import com.intellij.javascript.trace.execution.code.StaticProgramEnd;
import com.intellij.javascript.trace.execution.code.StaticProgramStart;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.code.StaticSwitch;
import com.intellij.javascript.trace.execution.code.StaticTest;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;

public final class StaticCodeElementParser {

    /**
     * Type codes are compared against the fifth field. PS and FS yield the program and function
     * start elements, and E yields an exception element with a zero range. Any code not listed
     * here falls through to StaticAnotherStatement.
     */
    private static final String NODE_PS = "PS";
    private static final String NODE_FS = "FS";
    private static final String NODE_PE = "PE";
    private static final String NODE_FE = "FE";
    private static final String NODE_R = "R";
    private static final String NODE_RB = "RB";
    private static final String NODE_E = "E";
    private static final String NODE_CDC = "CDC";
    private static final String NODE_CDA = "CDA";
    private static final String NODE_LGL = "LGL";
    private static final String NODE_LGR = "LGR";
    private static final String NODE_SWT = "SWT";
    private static final String NODE_TST = "TST";

    /**
     * Example: "1,2,1,10,FS,foo,3_7;1,5,1,6,a" gives range (1, 2, 1, 10), type FS, function foo,
     * file id "3", function id 7 and one parameter a at (1, 5, 1, 6). Fewer than seven fields
     * throw ArrayIndexOutOfBoundsException, and a non-numeric number field throws
     * NumberFormatException.
     */
    public static StaticCodeElement parseCodeElement(final String entry, final TraceSessionCache cache) {
        // String.split drops trailing empty strings, so a trailing ";" adds no empty parameter
        // segment.
        String[] callData = entry.split(";");
        String[] params = ArrayUtilRt.EMPTY_STRING_ARRAY;
        if (callData.length > 1)
            params = Arrays.copyOfRange(callData, 1, callData.length);
        callData = callData[0].split(",");

        String type = callData[4];
        String func = callData[5];
        // Splitting on every underscore keeps only the first two pieces, so "3_7_9" still gives
        // file id 3 and function id 7.
        String[] fileAndFuncId = callData[6].split("_");
        String fileId = fileAndFuncId[0];
        int funcId = Integer.parseInt(fileAndFuncId[1]);
        String file = cache.getRemoteUrlByFileId(fileId);

        // E skips the range fields entirely, so for that type they need not be numeric.
        if (!type.equals(NODE_E)) {
            CodeRange codeRange =
                    new CodeRange(
                            Integer.parseInt(callData[0]),
                            Integer.parseInt(callData[1]),
                            Integer.parseInt(callData[2]),
                            Integer.parseInt(callData[3])
                    );
            // The mapped position is read only when there are exactly ten fields. Eight, nine or
            // more than ten fields leave the range unmapped without error.
            if (callData.length == 10) {
                codeRange.setMappedCodePosition(
                        new MappedCodePosition(
                                Integer.parseInt(callData[7]),
                                Integer.parseInt(callData[8]),
                                Integer.parseInt(callData[9])
                        )
                );
            }
            // Only program start and function start keep the file id and function id, and only
            // function start receives the parsed parameters. Parameter segments on any other type
            // are ignored.
            if (type.equals(NODE_PS)) {
                return new StaticProgramStart(fileId, file, funcId, func, codeRange);
            } else if (type.equals(NODE_FS)) {
                return new StaticFuncStart(fileId, file, funcId, func, codeRange, parseFuncParams(params));
            } else if (type.equals(NODE_PE)) {
                return new StaticProgramEnd(file, func, codeRange);
            } else if (type.equals(NODE_FE)) {
                return new StaticFuncEnd(file, func, codeRange);
            } else if (type.equals(NODE_R)) {
                return new StaticReturn(file, func, codeRange);
            } else if (type.equals(NODE_CDC)) {
                return new StaticConditionalConsequent(file, func, codeRange);
            } else if (type.equals(NODE_CDA)) {
                return new StaticConditionalAlternate(file, func, codeRange);
            } else if (type.equals(NODE_LGL)) {
                return new StaticLogicalLeft(file, func, codeRange);
            } else if (type.equals(NODE_LGR)) {
                return new StaticLogicalRight(file, func, codeRange);
            } else if (type.equals(NODE_RB)) {
                return new StaticInReturn(file, func, codeRange);
            } else if (type.equals(NODE_SWT)) {
                return new StaticSwitch(file, func, codeRange);
            } else if (type.equals(NODE_TST)) {
                return new StaticTest(file, func, codeRange);
            } else {
                return new StaticAnotherStatement(file, func, codeRange);
            }
        } else {
            return new StaticExceptionElement(file, func, new CodeRange(0, 0, 0, 0));
        }
    }

    /**
     * Each segment holds four range integers, then the parameter name, then optionally three
     * mapped integers that are read only when there are exactly eight fields. The name sits at
     * index 4, before the mapped fields, whereas element descriptors put their mapped fields at 7
     * to 9. No segments give an empty array.
     */
    private static StaticFunctionParameter[] parseFuncParams(final String[] params) {
        return ContainerUtil.map(params, data -> {
            final String[] paramData = data.split(",");
            CodeRange range = new CodeRange(
                    Integer.parseInt(paramData[0]),
                    Integer.parseInt(paramData[1]),
                    Integer.parseInt(paramData[2]),
                    Integer.parseInt(paramData[3])
            );
            if (paramData.length == 8) {
                range.setMappedCodePosition(
                        new MappedCodePosition(
                                Integer.parseInt(paramData[5]),
                                Integer.parseInt(paramData[6]),
                                Integer.parseInt(paramData[7])
                        )
                );
            }
            String name = paramData[4];
            return new StaticFunctionParameter(name, range);
        }, new StaticFunctionParameter[]{});
    }
}
