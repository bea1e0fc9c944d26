/*
 * Registers how EL text is turned into a tree: a lexer and parser, the file root type, token sets
 * for whitespace, comments and string literals, file creation, spacing checks and PSI element
 * creation. Each createLexer and createParser call returns a new instance, and spacing checks
 * build their own lexer through createLexer. Files are anonymous PsiFileBase objects initialized
 * with EL_FILE and JSP_EL_HOLDER and reported as JSP files. Nodes are turned into PSI by
 * special-casing the holder type and handing every other type to the ELElementTypes factory.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageUtil;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.el.ELElementType;
import com.intellij.psi.jsp.el.ELElementTypes;
import com.intellij.psi.jsp.el.ELLexer;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class ELParserDefinition implements ParserDefinition {
   /**
    * Built once and shared; JSP_EL_WHITESPACE is the only token type in it.
    */
   private static final TokenSet ourWhitespaces = TokenSet.create(ELTokenType.JSP_EL_WHITESPACE);

   @NotNull
   public Lexer createLexer(Project project) {
     // The project argument is ignored; every call gets a new ELLexer.
     return new ELLexer();
   }

   @NotNull
   public PsiParser createParser(final Project project) {
     return new ELParser();
   }

   @NotNull
   public IFileElementType getFileNodeType() {
     IFileElementType out = ELElementType.EL_FILE;
     if (out == null) {
       $$$reportNull$$$0(0);
     }
     return out;
   }

   @NotNull
   public TokenSet getWhitespaceTokens() {
     TokenSet out = ourWhitespaces;
     if (out == null) {
       $$$reportNull$$$0(1);
     }
     return out;
   }

   @NotNull
   public TokenSet getCommentTokens() {
     // EL has no comment tokens here, so an empty set is returned.
     TokenSet out = TokenSet.EMPTY;
     if (out == null) {
       $$$reportNull$$$0(2);
     }
     return out;
   }

   @NotNull
   public TokenSet getStringLiteralElements() {
     // String literal token types come from ELTokenType's own set rather than being listed here.
     TokenSet out = ELTokenType.JSP_EL_STRING_LITERALS;
     if (out == null) {
       $$$reportNull$$$0(3);
     }
     return out;
   }

   @NotNull
   public PsiFile createFile(@NotNull final FileViewProvider viewProvider) {
     if (viewProvider == null) {
       $$$reportNull$$$0(4);
     }
     return new PsiFileBase(viewProvider, ELLanguage.INSTANCE) {
      {
        // Instance initializer, run while the anonymous file is built, passing EL_FILE and
        // JSP_EL_HOLDER to init.
        init(ELElementType.EL_FILE, ELElementType.JSP_EL_HOLDER);
      }

      @NotNull
      public FileType getFileType() {
        // An EL file reports StdFileTypes.JSP, not a file type of its own.
        LanguageFileType out = StdFileTypes.JSP;
        if (out == null) {
          $$$reportNull$$$0(0);
        }
        return out;
      }

      // The anonymous class has one failure to report, getFileType returning null, named under
      // ELParserDefinition$1 as an IllegalStateException.
      private static /* synthetic */ void $$$reportNull$$$0(int n) {
        String string = String.format("@NotNull method %s.%s must not return null", "com/intellij/psi/jsp/el/impl/ELParserDefinition$1", "getFileType");
        throw new IllegalStateException(string);
      }
    };
   }

   @NotNull
   public SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
     // A new lexer is made from the left node's project, and LanguageUtil decides the requirement
     // by lexing the two tokens with it.
     Lexer lexer = createLexer(left.getPsi().getProject());
     SpaceRequirements out = LanguageUtil.canStickTokensTogetherByLexer(left, right, lexer);
     if (out == null) {
       $$$reportNull$$$0(5);
     }
     return out;
   }

   @NotNull
   public PsiElement createElement(ASTNode node) {
     // The holder type is checked before the factory, so ELElementTypes.Factory is never asked to
     // build JSP_EL_HOLDER from here.
     if (node.getElementType() == ELElementType.JSP_EL_HOLDER) {
       return new ELExpressionHolderImpl(node);
     }
     PsiElement out = ELElementTypes.Factory.createElement(node);
     if (out == null) {
       $$$reportNull$$$0(6);
     }
     return out;
   }

  /**
   * Codes 0–3, 5 and 6 are null returns, from getFileNodeType, getWhitespaceTokens,
   * getCommentTokens, getStringLiteralElements, spaceExistenceTypeBetweenTokens and createElement
   * in that order. They use two slots and throw IllegalStateException. Code 4 is a null
   * viewProvider in createFile: the slots become "viewProvider", this class and "createFile", and
   * it throws IllegalArgumentException.
   */
  private static /* synthetic */ void $$$reportNull$$$0(int n) {
    Object[] objectArray = new Object[3];
    switch (n) {
      default: {
        objectArray[0] = "com/intellij/psi/jsp/el/impl/ELParserDefinition";
        break;
      }
      case 4: {
        objectArray[0] = "viewProvider";
      }
    }
    switch (n) {
      default: {
        objectArray[1] = "getFileNodeType";
        break;
      }
      case 1: {
        objectArray[1] = "getWhitespaceTokens";
        break;
      }
      case 2: {
        objectArray[1] = "getCommentTokens";
        break;
      }
      case 3: {
        objectArray[1] = "getStringLiteralElements";
        break;
      }
      case 4: {
        objectArray[1] = "com/intellij/psi/jsp/el/impl/ELParserDefinition";
        break;
      }
      case 5: {
        objectArray[1] = "spaceExistenceTypeBetweenTokens";
        break;
      }
      case 6: {
        objectArray[1] = "createElement";
      }
    }
    switch (n) {
      default: {
        break;
      }
      case 4: {
        objectArray[2] = "createFile";
      }
    }
    String string = String.format(n != 4 ? "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null", objectArray);
    switch (n) {
      default: {
        throw new IllegalStateException(string);
      }
      case 4:
    }
    throw new IllegalArgumentException(string);
  }
}
