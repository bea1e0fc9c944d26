/*
 * Offers FreeMarker templates in web modules the globals of a servlet environment. One is
 * JspTaglibs, whose sub-variables are tag library namespaces built from the module's TLD files.
 * The others are Application, Session, RequestParameters and Request, typed with FreeMarker's
 * servlet hash models. Without a web facet or a JspManager, no variables are offered.
 * FtlTaglibNamespace wraps one TLD: navigation leads to the descriptor's declaration, and its type
 * joins the XML namespace of the tags with the base variable type.
 */
package com.intellij.freemarker.web;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlGlobalVariableProvider;
import com.intellij.freemarker.psi.files.FtlXmlNamespaceType;
import com.intellij.freemarker.psi.variables.FtlCompositeType;
import com.intellij.freemarker.psi.variables.FtlCustomVariable;
import com.intellij.freemarker.psi.variables.FtlLightVariable;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.javaee.facet.JavaeeFacetUtil;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.JspManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.XmlNSDescriptor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ServletGlobalVariableProvider extends FtlGlobalVariableProvider {

    @NonNls
    private static final String JSP_TAGLIBS = "JspTaglibs";

    @Override
    @NotNull
    public List<? extends FtlVariable> getGlobalVariables(final FtlFile file) {
        final WebFacet webFacet = JavaeeFacetUtil.getInstance().getJavaeeFacet(file, WebFacet.ID);

        final JspManager jspManager = JspManager.getInstance(file.getProject());
        if (webFacet == null || jspManager == null) {
            return Collections.emptyList();
        }
        // Collects the namespace entries; one TLD can add several, under its URI and once per web
        // root that contains it.
        final FtlCustomVariable jspTaglibs = new FtlCustomVariable(JSP_TAGLIBS, file) {};
        final Collection<XmlFile> tldFiles = jspManager.getPossibleTldFiles(webFacet.getModule());
        for (XmlFile xmlFile : tldFiles) {
            final XmlDocument document = xmlFile.getDocument();
            // A TLD lacking a document, a namespace descriptor or a taglib URI is skipped
            // entirely, so it gets neither a URI key nor a path key.
            if (document == null) continue;
            final XmlNSDescriptor descriptor = (XmlNSDescriptor)document.getMetaData();
            if (descriptor == null) continue;
            final String uri = jspManager.getTaglibUri(xmlFile);
            if (uri == null) continue;

            PsiElement declaration = descriptor.getDeclaration();
            // Falls back to the TLD file itself, so navigation always has a target.
            if (declaration == null) {
                declaration = xmlFile;
            }
            jspTaglibs.addSubVariable(new FtlTaglibNamespace(uri, descriptor, declaration));

            // also register the taglib under its path relative to each web root
            final VirtualFile vFile = xmlFile.getVirtualFile();
            if (vFile != null) {
                for (WebRoot webRoot : webFacet.getWebRoots(true)) {
                    final VirtualFile root = webRoot.getFile();
                    // The strict ancestor check excludes the root itself. For example, root /web
                    // and TLD /web/WEB-INF/x.tld give the key "/WEB-INF/x.tld".
                    if (root != null && VfsUtilCore.isAncestor(root, vFile, true)) {
                        final String relPath = VfsUtilCore.getRelativePath(vFile, root, '/');
                        if (relPath != null) {
                            jspTaglibs.addSubVariable(new FtlTaglibNamespace("/" + relPath, descriptor, declaration));
                        }
                    }
                }
            }
        }
        // JspTaglibs comes first, followed by the four servlet hash models.
        return Arrays.asList(
                jspTaglibs,
                new FtlLightVariable("Application", file, "freemarker.ext.servlet.ServletContextHashModel"),
                new FtlLightVariable("Session", file, "freemarker.ext.servlet.HttpSessionHashModel"),
                new FtlLightVariable("RequestParameters", file, "freemarker.ext.servlet.HttpRequestParametersHashModel"),
                new FtlLightVariable("Request", file, "freemarker.ext.servlet.HttpRequestHashModel"));
    }

    private static class FtlTaglibNamespace extends FtlCustomVariable {

        /**
         * Returned as the navigation target instead of the variable itself.
         */
        private final PsiElement myDeclaration;
        private final FtlXmlNamespaceType myType;

        FtlTaglibNamespace(@NotNull final String uri, final XmlNSDescriptor descriptor, final PsiElement declaration) {
            super(uri, declaration);
            myDeclaration = declaration;
            // Built once per namespace and reused by every getType call.
            myType = new FtlXmlNamespaceType(descriptor);
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            return myDeclaration;
        }

        @Override
        public FtlType getType() {
            // A new composite on each call, so the tags of the descriptor and whatever the base
            // type offers are both available on this variable.
            return new FtlCompositeType(myType, super.getType());
        }
    }
}
