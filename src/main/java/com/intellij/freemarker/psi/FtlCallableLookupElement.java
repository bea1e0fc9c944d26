/*
 * Code-completion item for a callable name, such as a macro, a function, a method or a built-in.
 * The icon is chosen once in the constructor and takes part in equals and hashCode together with
 * the name and type. Rendering shows the parameter signature as tail text and the result type when
 * known. On insertion, parentheses are added for everything except macros and parameterless
 * built-ins.
 */
package com.intellij.freemarker.psi;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.freemarker.FreemarkerIcons;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class FtlCallableLookupElement extends LookupElement {
    private final String myName;
    private final FtlCallableType myType;
    private final boolean myBuiltIn;
    /**
     * Computed once from the type and the built-in flag, so it also stands in for that flag when
     * comparing items.
     */
    private final Icon myIcon;

    public FtlCallableLookupElement(@NotNull String name, FtlCallableType type, boolean isBuiltIn) {
        myName = name;
        myType = type;
        myBuiltIn = isBuiltIn;
        myIcon = getCallableIcon(type, isBuiltIn);
    }

    /**
     * Macros get the macro icon, functions and built-ins the function icon, and anything else the
     * method icon.
     */
    public static Icon getCallableIcon(FtlCallableType type, boolean isBuiltIn) {
        return type.isMacro() ? FreemarkerIcons.Macro :
                
                        type.isFunction() || isBuiltIn ? PlatformIcons.FUNCTION_ICON : PlatformIcons.METHOD_ICON;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FtlCallableLookupElement)) return false;

        FtlCallableLookupElement that = (FtlCallableLookupElement) o;

        // The built-in flag is not compared directly; it only matters through the icon it
        // produced.
        if (!myIcon.equals(that.myIcon)) return false;
        if (!myName.equals(that.myName)) return false;
        if (!myType.equals(that.myType)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields equals compares, so equal items hash alike.
        int result = myName.hashCode();
        result = 31 * result + myType.hashCode();
        result = 31 * result + myIcon.hashCode();
        return result;
    }

    @NotNull
    @Override
    public String getLookupString() {
        return myName;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context) {
        // Macros never get parentheses, and a built-in without parameters is inserted as a bare
        // name. Otherwise, the parameter-taking handler is used when parameters exist and the
        // empty-parentheses handler when they don't.
        boolean hasParams = myType.getParameters().length > 0;
        if (!myType.isMacro()) {
            if (!myBuiltIn || hasParams) { // function or method
                (hasParams ? ParenthesesInsertHandler.WITH_PARAMETERS : ParenthesesInsertHandler.NO_PARAMETERS).handleInsert(context, this);
            }
        }
    }

    public void renderElement(LookupElementPresentation presentation) {
        presentation.setIcon(myIcon);
        presentation.setItemText(myName);
        presentation.setTailText(getSignature(myType));
        FtlType resultType = myType.getResultType();
        if (resultType != null) {
            presentation.setTypeText(resultType.getPresentableText());
        }
    }

    /**
     * Parameters are cast to FtlVariable. An untyped one shows only its name, so parameters int x
     * and untyped y give "(int x, y)".
     */
    public static String getSignature(FtlCallableType type) {
        return "(" + StringUtil.join(type.getParameters(), o -> {
            FtlVariable variable = (FtlVariable) o;
            FtlType ftlType = variable.getType();
            return (ftlType == null ? "" : ftlType.getPresentableText() + " ") + variable.getName();
        }, ", ") + ")";
    }
}
