/*
 * Defines the FreeMarker template file type as a singleton bound to the FTL language and marked as
 * a template language file type, supplying the name "FTL", a localized description, the default
 * "ftl" extension and an icon.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.FreemarkerIcons;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.TemplateLanguageFileType;
import com.intellij.ultimate.PluginVerifier;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FtlFileType extends LanguageFileType implements TemplateLanguageFileType {
    /**
     * Single shared instance; the private constructor prevents others, and FtlEditorHighlighter
     * compares file types against it by identity.
     */
    public static final FtlFileType INSTANCE = new FtlFileType();

    private FtlFileType() {
        super(FtlLanguage.INSTANCE);
    }

    @NotNull
    @NonNls
    public String getName() {
        return "FTL";
    }

    @NotNull
    public String getDescription() {
        return FreeMarkerBundle.message("filetype.ftl.description");
    }

    @NotNull
    @NonNls
    public String getDefaultExtension() {
        return "ftl";
    }

    @Nullable
    public Icon getIcon() {
        return FreemarkerIcons.FreemarkerIcon;
    }

    static {
        // Runs the plugin verification once, when this class is first loaded.
        PluginVerifier.verifyUltimatePlugin();
    }

}
