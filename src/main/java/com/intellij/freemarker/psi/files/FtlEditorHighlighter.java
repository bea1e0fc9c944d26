/*
 * Highlights FreeMarker templates in the editor in two layers: FTL tokens come from the FTL syntax
 * highlighter, and spans the lexer marks as template text are colored by the highlighter of the
 * file's template data language. That second highlighter falls back to plain text when no project,
 * no file or no file type is known. The highlighter caches the guessed directive style, angle or
 * square brackets. On each document change it first screens out short edits that cannot alter the
 * style; otherwise it guesses the style again from the virtual file and, if the style differs,
 * clears the lexer's style so the text is lexed again.
 */
package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.lexer.FtlDirectiveStyle;
import com.intellij.freemarker.lexer.FtlLexer;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.templateLanguages.TemplateDataHighlighterWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see FtlSyntaxHighlighter
 */
public class FtlEditorHighlighter extends LayeredLexerEditorHighlighter {

    /**
     * Last guessed directive style; it stays null when there is no virtual file, and then every
     * edit takes the full updateLayers() path.
     */
    private FtlDirectiveStyle myStyle;
    @Nullable
    private final Project myProject;
    @Nullable
    private final VirtualFile myVirtualFile;

    public FtlEditorHighlighter(@Nullable final Project project, @Nullable final VirtualFile virtualFile, @NotNull final EditorColorsScheme colors) {
        super(new FtlSyntaxHighlighter(), colors);
        myProject = project;
        myVirtualFile = virtualFile;
        // Registered in the constructor so that template text in a mapped data language, such as
        // HTML, gets that language's colors instead of one flat token color.
        registerLayer(FtlElementTypes.TEMPLATE_TEXT, new LayerDescriptor(new TemplateDataHighlighterWrapper(getHighlighter(project, virtualFile)), ""));
        if (virtualFile != null) {
            myStyle = FtlLexer.guessDirectiveStyle(virtualFile, project);
        }
    }

    @Override
    protected boolean updateLayers(@NotNull DocumentEvent e) {
        // A cheap check runs first so that typing ordinary characters does not trigger a style
        // guess over the whole file on every keystroke.
        if (styleIsDefinitelyUnaffected(e)) {
            return false;
        } else {
            return updateLayers();
        }
    }

    /**
     * Returns true only for short edits that cannot change the directive style,
     * so that the style does not have to be guessed again.
     */
    private boolean styleIsDefinitelyUnaffected(@NotNull DocumentEvent e) {
        // Unknown style, or 100 or more characters removed or inserted, is never treated as safe,
        // so large pastes and deletions always cause a new guess.
        if (myStyle == null || e.getOldLength() >= 100 || e.getNewLength() >= 100) {
            return false;
        }
        return !mightAffectStyle(e.getOldFragment(), e.getNewFragment(), e.getOffset(), e.getDocument());
    }

    private boolean mightAffectStyle(CharSequence oldFragment, CharSequence newFragment, int start, Document document) {
        // For ANGLE style the current brace is '<' and the other is '['; any other style swaps
        // them.
        char currentStyleBrace = this.myStyle == FtlDirectiveStyle.ANGLE ? '<' : '[';
        char anotherStyleBrace = this.myStyle == FtlDirectiveStyle.ANGLE ? '[' : '<';
        // Removing a brace of the current style may delete a directive the style guess relied on.
        if (StringUtil.indexOf(oldFragment, currentStyleBrace) >= 0) {
            return true;
        }
        // Inserting a brace of the other style may begin a directive in that style.
        if (StringUtil.indexOf(newFragment, anotherStyleBrace) >= 0){
            return true;
        } else {
            // A directive or interpolation start may be split across the edit offset:
            // check whether the text before it ends with a prefix of such a token
            // or the inserted text starts with the rest of it.
            CharSequence before = document.getImmutableCharSequence().subSequence(0, start);
            // The span of the inserted length starting at the edit offset, read from the
            // document's current text, so it can be checked for the tail of a token.
            CharSequence after = document.getImmutableCharSequence().subSequence(start, start + newFragment.length());

            String[] criticalTokens = {"<#", "[#", "</#", "[/#", "${", "#{"};
            for (String token : criticalTokens) {
                // Each token is split at every inner point; for "</#" that checks text before the
                // edit ending in "<" or "</" and the span after it starting with "/#" or "#".
                for (int split = 1; split < token.length(); split++) {
                    if (StringUtil.endsWith(before, token.substring(0, split)) || StringUtil.startsWith(after, token.substring(split))) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    @Override
    protected boolean updateLayers() {
        // Style is guessed again only for a valid file still typed as FTL; anything else reports
        // no change.
        if (myVirtualFile != null && myVirtualFile.isValid() && myVirtualFile.getFileType() == FtlFileType.INSTANCE) {
            final FtlDirectiveStyle style = FtlLexer.guessDirectiveStyle(myVirtualFile, myProject);
            if (style != myStyle) {
                myStyle = style;
                ((FtlLexer) getLexer()).clearStyle();
                return true;
            }
        }
        return false;
    }

    @NotNull
    private static SyntaxHighlighter getHighlighter(final Project project, final VirtualFile virtualFile) {
        // Null when the project or file is missing, or when the data language has no associated
        // file type; both cases fall back to plain text.
        final FileType fileType = (project == null || virtualFile == null) ? null : FtlFileViewProvider.getTemplateDataLanguage(virtualFile, project).getAssociatedFileType();
        final SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(fileType == null ? FileTypes.PLAIN_TEXT : fileType, project, virtualFile);
        // The assert documents the expectation that the factory returns a highlighter even for the
        // plain-text fallback.
        assert highlighter != null;
        return highlighter;
    }

}
