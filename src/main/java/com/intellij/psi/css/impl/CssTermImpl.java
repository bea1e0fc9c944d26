/*
 * Classifies a CSS value term into a CssTermType and caches the result per element until
 * clearCaches resets it. getTermType reads the cache and otherwise runs _calcTermType, which looks
 * at the term's first child (after a leading plus) and at any minus sign before it. It calls
 * getTypeBySuffix to map unit identifiers to types and matchHashColor to test hash literals. The
 * unit sets are stored lowercased, and suffixes are lowercased before lookup, so unit matching
 * ignores case. Shapes that match no branch fall back to IDENT.
 */
package com.intellij.psi.css.impl;

import com.intellij.codeInsight.completion.CompletionUtilCoreImpl;
import com.intellij.css.util.CssConstants;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.util.CssSuffixes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.xml.util.ColorMap;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssTermImpl extends CssElementImpl implements CssTerm {
    private static final Logger LOG = Logger.getInstance(CssTermImpl.class);

    @NonNls
    private static final Set<String> LENGTH_SUFFIXES = toLowerCase(CssSuffixes.LENGTH_SUFFIXES);
    @NonNls
    private static final Set<String> RESOLUTION_SUFFIXES = toLowerCase(CssSuffixes.RESOLUTION_SUFFIXES);
    @NonNls
    private static final Set<String> FREQUENCY_SUFFIXES = toLowerCase(CssSuffixes.FREQUENCY_SUFFIXES);
    @NonNls
    private static final Set<String> TIME_SUFFIXES = toLowerCase(CssSuffixes.TIME_SUFFIXES);
    @NonNls
    private static final Set<String> ANGLE_SUFFIXES = toLowerCase(CssSuffixes.ANGLE_SUFFIXES);

    /**
     * Cached classification. It is volatile so a value written by one thread is seen by others;
     * two threads may both compute it, which is harmless because the result depends only on the
     * tree.
     */
    private volatile CssTermType myTermType;

    public CssTermImpl() {
        super(CssElementTypes.CSS_TERM);
    }

    /**
     * Lowercases each entry into a new set; entries that differ only in case collapse into one.
     */
    private static Set<String> toLowerCase(String... strings) {
        final Set<String> result = new HashSet<>(strings.length);

        for (String str : strings) {
            result.add(StringUtil.toLowerCase(str));
        }

        return result;
    }

    @Override
    @NotNull
    public CssTermType getTermType() {
        // Read the field once into a local so the null checks and the return all use the same
        // value even if another thread clears the cache meanwhile.
        CssTermType type = myTermType;
        if (type == null) {
            myTermType = type = _calcTermType();
        }

        // _calcTermType can return null when a function's getType gives null; such terms are
        // logged and then cached as IDENT so the method never returns null.
        if (type == null) {
            //log unknown term
            LOG.info(String.format("Unknown CSS Term: %s", getText()));
            myTermType = type = CssTermTypes.IDENT;
        }

        return type;
    }

    @Override
    public void clearCaches() {
        // Dropping the cached type forces the next getTermType call to classify the term again
        // from the current tree.
        myTermType = null;
        super.clearCaches();
    }

    private CssTermType _calcTermType() {
        // During completion this maps the term back to its counterpart in the original file; when
        // there is none, the term itself is classified.
        CssTerm term = (CssTerm)CompletionUtilCoreImpl.getOriginalElement(this);
        term = term == null ? this : term;

        final PsiElement parent = term.getParent();

        PsiElement child = term.getFirstChild();
        // A leading plus sign is skipped, so "+5" is classified the same as "5".
        if (child != null && child.getNode().getElementType() == CssElementTypes.CSS_PLUS) {
            child = child.getNextSibling();
        }

        if (child != null) {
            final ASTNode astNode = child.getNode();
            if (astNode != null) {
                IElementType type = astNode.getElementType();
                final ASTNode firstTreeChild = astNode.getFirstChildNode();
                final ASTNode lastTreeChild = astNode.getLastChildNode();
                final PsiElement prevLeaf = PsiTreeUtil.prevLeaf(child);
                // True only when this term is nested inside another term and the leaf right before
                // its first child is a minus, for example the inner number of "-12px"; such terms
                // are sent to the negative branch below.
                final boolean afterMinus = parent instanceof CssTerm && prevLeaf != null && prevLeaf.getNode().getElementType() == CssElementTypes.CSS_MINUS;
                // A number term's children start with a NUMBER token and may end with an IDENT
                // unit or a PERCENT sign; a number term whose children fit none of the checks
                // below falls through to IDENT at the end.
                if (!afterMinus && CssElementTypes.CSS_NUMBER_TERM == type) {

                    if (CssElementTypes.CSS_NUMBER == firstTreeChild.getElementType()) {
                        if (firstTreeChild == lastTreeChild) {
                            return CssTermTypes.NUMBER;
                        }
                        if (CssElementTypes.CSS_IDENT == lastTreeChild.getElementType()) {
                            final CssTermType suffixType = getTypeBySuffix(lastTreeChild.getText());
                            // "12" followed by a unit that getTypeBySuffix does not know is still
                            // treated as a number, with NUMBER_WITH_UNKNOWN_UNIT rather than
                            // IDENT.
                            return suffixType == CssTermType.UNKNOWN ? CssTermTypes.NUMBER_WITH_UNKNOWN_UNIT : suffixType;
                        }
                        if (CssElementTypes.CSS_PERCENT == lastTreeChild.getElementType()) {
                            return CssTermTypes.PERCENTAGE;
                        }
                    }
                }
                else if (!afterMinus && CssElementTypes.CSS_MINUS != type) {
                    // Reached when the child is neither a number term nor a minus and no minus
                    // precedes it. For a hash, "#ff0" becomes COLOR while "#ff00f" (five digits)
                    // becomes IDENT.
                    if (CssElementTypes.CSS_HASH == type) {
                        return matchHashColor() ? CssTermTypes.COLOR : CssTermTypes.IDENT;
                    } else if (CssElementTypes.CSS_UNICODE_RANGE == type) {
                        return CssTermTypes.UNICODE_RANGE;
                    } else if (child instanceof CssFunction) {
                        // Color functions, rect, counter and var are matched by the function
                        // token's text ignoring case; any other function reports its own type,
                        // which may be UNKNOWN or null, and null is caught in getTermType.
                        if (CssElementTypes.CSS_FUNCTION_TOKEN == firstTreeChild.getElementType()) {
                            @NonNls final String text = firstTreeChild.getText();
                            if (CssConstants.COLOR_FUNCTIONS.contains(StringUtil.toLowerCase(text))) {
                                return CssTermTypes.COLOR;
                            }
                            if ("rect".equalsIgnoreCase(text)) {
                                return CssTermTypes.RECT;
                            }
                            if ("counter".equalsIgnoreCase(text)) {
                                return CssTermTypes.COUNTER;
                            }
                            if ("var".equalsIgnoreCase(text)) {
                                return CssTermTypes.VAR;
                            }
                        }

                        //use type from function
                        return ((CssFunction)child).getType(); //may be UNKNOWN!:(
                    } else if (parent != null && parent.getNode().getElementType() == CssElementTypes.CSS_URI && type == CssElementTypes.CSS_STRING) {
                        // A string directly inside a URI is typed URI; this check must come before
                        // the plain STRING check or such strings would become STRING.
                        return CssTermTypes.URI;
                    } else if (CssElementTypes.CSS_STRING == type) {
                        return CssTermTypes.STRING;
                    } else if (CssElementTypes.CSS_URI == type) {
                        return CssTermTypes.URI;
                    } else if (CssElementTypes.CSS_IDENT == type) {
                        // The whole term text is lowercased so named colors and system color names
                        // match regardless of case; an identifier that is neither falls through to
                        // IDENT.
                        final String colorName = StringUtil.toLowerCase(getText());

                        if (ColorMap.getHexCodeForColorName(colorName) != null || ColorMap.isSystemColorName(colorName)) {
                            return CssTermTypes.COLOR;
                        }
                    }
                } else {

                    // Get number term
                    PsiElement numberTerm = afterMinus ? this : child.getNextSibling();
                    // Negative branch, reached after a minus either outside this term (afterMinus,
                    // so this term is examined) or as its first child (so the following sibling
                    // is). If that element is a term, its first child is used, and only a number
                    // term is classified here.
                    if (numberTerm instanceof CssTerm) {
                        numberTerm = numberTerm.getFirstChild();
                    }

                    if (numberTerm != null) {
                        final ASTNode node = numberTerm.getNode();
                        if (node != null && CssElementTypes.CSS_NUMBER_TERM == node.getElementType()) {
                            //Get end of number term (IDENT, PERCENT or NUMBER)
                            final ASTNode lastNumberTermNode = node.getLastChildNode();
                            if (lastNumberTermNode != null) {
                                if (CssElementTypes.CSS_IDENT == lastNumberTermNode.getElementType()) {
                                    // We got number with ident - u can get here value, like -12px
                                    String lengthSuffixText = StringUtil.toLowerCase(lastNumberTermNode.getText());
                                    // The unit is checked against length and angle sets first so
                                    // those get dedicated negative types; for "-12px" the unit
                                    // ident "px" would give NEGATIVE_LENGTH if it is in
                                    // LENGTH_SUFFIXES.
                                    if (LENGTH_SUFFIXES.contains(lengthSuffixText)) {
                                        return CssTermTypes.NEGATIVE_LENGTH;
                                    }
                                    if (ANGLE_SUFFIXES.contains(lengthSuffixText)) {
                                        return CssTermTypes.NEGATIVE_ANGLE;
                                    }
                                    final String suffixText = StringUtil.toLowerCase(lastNumberTermNode.getText());
                                    // Other units keep their ordinary type from getTypeBySuffix,
                                    // so a negative time or frequency has no negative variant and
                                    // is typed like a positive one.
                                    final CssTermType suffixType = getTypeBySuffix(suffixText);
                                    return suffixType == CssTermType.UNKNOWN ? CssTermTypes.NUMBER_WITH_UNKNOWN_UNIT : suffixType;
                                } else if (CssElementTypes.CSS_PERCENT == lastNumberTermNode.getElementType()) {
                                    // Negative percentage
                                    return CssTermTypes.NEGATIVE_PERCENTAGE;
                                } else if (CssElementTypes.CSS_NUMBER == lastNumberTermNode.getElementType()) {
                                    return CssTermTypes.NEGATIVE_NUMBER;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Default for empty terms, nodes without AST, a minus with no number after it, and every
        // case above that returned nothing.
        return CssTermTypes.IDENT;
    }

    @NotNull
    public static CssTermType getTypeBySuffix(@NotNull String suffixText) {
        suffixText = StringUtil.toLowerCase(suffixText);
        if ("fr".equalsIgnoreCase(suffixText)) {
            return CssTermTypes.FLEX;
        }

        if (LENGTH_SUFFIXES.contains(suffixText)) {
            return CssTermTypes.LENGTH;
        }

        if (FREQUENCY_SUFFIXES.contains(suffixText)) {
            return CssTermTypes.FREQUENCY;
        }

        if (TIME_SUFFIXES.contains(suffixText)) {
            return CssTermTypes.TIME;
        }

        if (RESOLUTION_SUFFIXES.contains(suffixText)) {
            return CssTermTypes.RESOLUTION;
        }

        if (ANGLE_SUFFIXES.contains(suffixText)) {
            return CssTermTypes.ANGLE;
        }

        if ("dB".equalsIgnoreCase(suffixText)) {
            return CssTermTypes.DECIBEL;
        }

        if ("st".equalsIgnoreCase(suffixText)) {
            return CssTermTypes.SEMITONES;
        }

        // An "e" with a nonzero integer after it is an exponent: "e3" parses to 3 and gives
        // NUMBER. "e0" parses to 0, and "e" alone or "ex1" fail to parse and use the default 0, so
        // those reach UNKNOWN.
        if (StringUtil.startsWithIgnoreCase(suffixText, "e") && StringUtil.parseInt(suffixText.substring(1), 0) != 0) {
            // scientific notation
            return CssTermTypes.NUMBER;
        }

        return CssTermType.UNKNOWN;
    }

    private boolean matchHashColor() {
        final String s = StringUtil.toLowerCase(getText());
        // Accepts "#" plus exactly 3, 4, 6 or 8 hex digits over the whole text, since
        // String.matches needs a full match: "#ABC" lowercases to "#abc" and matches, while
        // "#abcde" does not.
        return s.matches("#([0-9a-f]{3}|[0-9a-f]{4}|[0-9a-f]{6}|[0-9a-f]{8})$");
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // CSS visitors get the term-specific callback; any other visitor falls back to the generic
        // visitElement.
        if (visitor instanceof CssElementVisitor) {
            ((CssElementVisitor)visitor).visitCssTerm(this);
        }
        else {
            visitor.visitElement(this);
        }
    }
}
