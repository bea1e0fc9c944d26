/*
 * Gives each FreeMarker file two PSI trees over one document: one in a base language chosen by the
 * guessed directive style, and one in the template data language, which is either mapped for the
 * file or defaults to XML or HTML. The public constructor derives both languages; the private one
 * takes them ready-made, which lets cloneInner copy them without guessing again. After the
 * contents are synchronized, the style is guessed again from the text, and if the base language
 * changes, the old base-language file is dropped and the language set rebuilt. createFile builds
 * files only for these two languages.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.lexer.FtlLexer;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutors;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.intellij.psi.templateLanguages.ConfigurableTemplateLanguageFileViewProvider;
import com.intellij.psi.templateLanguages.TemplateDataLanguageMappings;
import com.intellij.psi.templateLanguages.TemplateLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements ConfigurableTemplateLanguageFileViewProvider {

    /**
     * Fixed for the lifetime of the provider, while the base language can change after a content
     * sync.
     */
    private final Language myTemplateDataLanguage;
    private Language myBaseLanguage;
    /**
     * Immutable set of the base and data languages, rebuilt on every base change so getLanguages
     * never returns a stale pair.
     */
    private Set<Language> myAllLanguages;

    public FtlFileViewProvider(PsiManager manager, VirtualFile virtualFile, boolean physical) {
        // The base language comes from the style guessed using the virtual file and the project.
        this(manager, virtualFile, physical, getSubstitutedLanguage(manager, virtualFile), FtlLexer.guessDirectiveStyle(virtualFile, manager.getProject()).getLanguage());
    }

    private FtlFileViewProvider(PsiManager manager, VirtualFile virtualFile, boolean physical, Language templateDataLanguage, Language baseLanguage) {
        super(manager, virtualFile, physical);
        this.myTemplateDataLanguage = templateDataLanguage;
        setBaseLanguage(baseLanguage);
    }

    private static Language getSubstitutedLanguage(PsiManager manager, VirtualFile virtualFile) {
        final Language language = getTemplateDataLanguage(virtualFile, manager.getProject());
        // A mapped data language that is itself a template language is replaced by plain text; any
        // other is passed through the language substitutors for this file.
        return (language instanceof TemplateLanguage)
                ? PlainTextLanguage.INSTANCE
                : LanguageSubstitutors.getInstance().substituteLanguage(language, virtualFile, manager.getProject());
    }

    @Override
    @NotNull
    public Language getBaseLanguage() {
        return myBaseLanguage;
    }

    @Override
    public void contentsSynchronized() {
        super.contentsSynchronized();

        // Here the style is guessed from the current document text instead of the virtual file.
        final Language language = FtlLexer.guessDirectiveStyle(getContents()).getLanguage();
        if (myBaseLanguage != language) {
            // The old base-language file is removed before the field changes, because removeFile
            // must still be given the old language; the next request then builds a file in the new
            // one.
            DebugUtil.performPsiModification("ftl style changed", () -> removeFile(myBaseLanguage));
            setBaseLanguage(language);
        }
    }

    private void setBaseLanguage(Language language) {
        myBaseLanguage = language;
        myAllLanguages = ContainerUtil.<Language>immutableSet(myBaseLanguage, myTemplateDataLanguage);
    }

    @NotNull
    public Set<Language> getLanguages() {
        // Callers must hold read access to read the language set.
        ApplicationManager.getApplication().assertReadAccessAllowed();
        return myAllLanguages;
    }

    @Nullable
    @Override
    protected PsiFile createFile(@NotNull Language lang) {
        if (lang == getBaseLanguage()) {
            final ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
            // The base language is expected to have a parser definition, so no plain-text fallback
            // is used here.
            return parserDefinition.createFile(this);
        } else if (lang == getTemplateDataLanguage()) {
            final ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
            // A data language without a parser definition falls back to a plain-text PSI file.
            PsiFileImpl file =
                    parserDefinition == null
                            ? new PsiPlainTextFileImpl(this)
                            : (PsiFileImpl) parserDefinition.createFile(this);
            IElementType elementType = getContentElementType(lang);
            if (file != null) {
                // TEMPLATE_DATA marks this tree's content so it is parsed as template data, not as
                // a whole file of that language.
                file.setContentElementType(elementType);
            }
            return file;
        } else {
            // Any language outside the two in the set gets no file.
            return null;
        }
    }

    @Nullable
    public IElementType getContentElementType(@NotNull Language language) {
        return language == getTemplateDataLanguage() ? FtlFileElementTypes.TEMPLATE_DATA : null;
    }

    @NotNull
    @Override
    protected FtlFileViewProvider cloneInner(@NotNull VirtualFile copy) {
        // The copy is non-physical and keeps both current languages as they are.
        return new FtlFileViewProvider(getManager(), copy, false, myTemplateDataLanguage, myBaseLanguage);
    }

    @NotNull
    public Language getTemplateDataLanguage() {
        return myTemplateDataLanguage;
    }

    /**
     * Returns the mapped template data language, or XML for <code>.ftlx</code> files and HTML otherwise.
     */
    public static Language getTemplateDataLanguage(VirtualFile virtualFile, Project project) {
        final Language language =
                TemplateDataLanguageMappings.getInstance(project).getMapping(virtualFile);

        if (language == null) {
            // With no mapping, "page.ftlx" yields XML and "page.ftl" or a file without an
            // extension yields HTML.
            return "ftlx".equals(virtualFile.getExtension()) ? XMLLanguage.INSTANCE : HTMLLanguage.INSTANCE;
        } else {
            return language;
        }
    }

}
