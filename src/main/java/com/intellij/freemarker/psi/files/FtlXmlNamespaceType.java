/*
 * Lets the tags of an XML namespace resolve as members. For each root element descriptor that has
 * a name, it hands the processor an untyped light variable of that name anchored at the lookup
 * place.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlLightVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Type of an XML namespace (a JSP taglib): its members are the namespace's tags.
 */
public class FtlXmlNamespaceType extends FtlType {
    private final XmlNSDescriptor myDescriptor;

    public FtlXmlNamespaceType(@NotNull XmlNSDescriptor descriptor) {
        myDescriptor = descriptor;
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        for (XmlElementDescriptor tag : myDescriptor.getRootElementsDescriptors(null)) {
            String name = tag.getName();
            // Descriptors without a name are skipped; a processor answering false ends the walk
            // and the result is false.
            if (name != null && !processor.execute(new FtlLightVariable(name, place, (FtlType)null), state)) return false;
        }
        return true;
    }

    @Override
    public String getPresentableText() {
        return "namespace";
    }
}
