package com.intellij.lang.jsp;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.jsp.JspJavaParser;
import com.intellij.jsp.jspJava.JspClassImpl;
import com.intellij.jsp.jspJava.JspHolderMethodImpl;
import com.intellij.jsp.source.JspJavaFileImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lexer.JspLexer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.source.jsp.jspJava.JspCodeBlock;
import com.intellij.psi.impl.source.jsp.jspJava.JspxImportList;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.jsp.JspElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The views of a JSP page: its tree in the JSP language, and its Java view (the page's class, built by
 * {@link JspJavaParser} from the page with its Java code split into Java tokens).
 */
public class JspFileViewProviderImpl extends MultiplePsiFilesPerDocumentFileViewProvider implements JspxFileViewProvider {
  /**
   * The PSI of the Java view's import list and code blocks; the other nodes of the Java view are their own PSI or have
   * none.
   */
  private static final ParserDefinition JAVA_VIEW = new ParserDefinition() {
    @Override
    public com.intellij.lexer.Lexer createLexer(com.intellij.openapi.project.Project project) {
      return new JspLexer(true);
    }

    @Override
    public PsiElement createElement(ASTNode node) {
      // Only import list wrappers and code blocks get wrapper PSI. Every other node gets none
      // here.
      return node.getElementType() == JspElementType.JSP_IMPORT_LIST_WRAPPER ? new ImportList(node)
             : node.getElementType() == JspElementType.JSP_CODE_BLOCK ? new CodeBlock(node) : null;
    }
  };

  private final Language myLanguage;

  public JspFileViewProviderImpl(PsiManager manager, VirtualFile file, boolean eventSystemEnabled) {
    // Without a language given, the page is treated as JSP.
    this(manager, file, eventSystemEnabled, NewJspLanguage.getInstance());
  }

  /** The views of a page in the given language: JSP, or JSPX (XML syntax). */
  public JspFileViewProviderImpl(PsiManager manager, VirtualFile file, boolean eventSystemEnabled, Language language) {
    super(manager, file, eventSystemEnabled);
    myLanguage = language;
  }

  @Override
  public @NotNull Language getBaseLanguage() {
    return myLanguage;
  }

  @Override
  public @NotNull Set<Language> getLanguages() {
    // Exactly two views: the page's own language and Java.
    return Set.of(myLanguage, JavaLanguage.INSTANCE);
  }

  @Override
  protected PsiFile createFile(@NotNull Language lang) {
    // The base view is parsed by the parser definition registered for the language.
    if (lang == getBaseLanguage()) return LanguageParserDefinitions.INSTANCE.forLanguage(lang).createFile(this);
    // Any other language has no view.
    if (lang != JavaLanguage.INSTANCE) return null;
    JspJavaFileImpl file = new JspJavaFileImpl(this);
    // The second lexer flag is true whenever the provider's language is not the JSP language.
    PsiBuilderImpl builder = new PsiBuilderImpl(JAVA_VIEW, new JspLexer(true, myLanguage != NewJspLanguage.getInstance()), getContents());
    // One root marker wraps everything the parser builds, so its children can be moved into the
    // file as a group.
    PsiBuilder.Marker root = builder.mark();
    JspJavaParser.parse(builder);
    root.done(JspElementType.JSP_JAVA_DECLARATIONS_ROOT);
    ASTNode tree = builder.getTreeBuilt();
    // Removing a child unlinks it from its siblings, so the next sibling must be read first.
    for (ASTNode child = tree.getFirstChildNode(), next; child != null; child = next) {
      next = child.getTreeNext();
      ((TreeElement)child).rawRemove();
      // Children keep their order. Each is rebuilt by withClassPsi before it is added to the
      // file's tree.
      file.calcTreeElement().rawAddChildren(withClassPsi((TreeElement)child));
    }
    return file;
  }

  /** The page's class and holder method are nodes that are their own PSI: their children are moved into them. */
  private static TreeElement withClassPsi(TreeElement node) {
    // Class and holder method nodes are replaced by new composite elements, and their children are
    // moved across recursively.
    CompositeElement target = node.getElementType() == JspElementType.JSP_CLASS ? new JspClassImpl()
                              : node.getElementType() == JspElementType.HOLDER_METHOD ? new JspHolderMethodImpl() : null;
    // Any other node is kept as it is, and its children are not visited. A class node is only
    // converted when every node above it is converted too.
    if (target == null) return node;
    for (ASTNode child = node.getFirstChildNode(), next; child != null; child = next) {
      next = child.getTreeNext();
      ((TreeElement)child).rawRemove();
      target.rawAddChildren(withClassPsi((TreeElement)child));
    }
    return target;
  }

  @Override
  protected @NotNull MultiplePsiFilesPerDocumentFileViewProvider cloneInner(@NotNull VirtualFile copy) {
    // The copy keeps the language but has events disabled.
    return new JspFileViewProviderImpl(getManager(), copy, false, myLanguage);
  }

  private static final class ImportList extends ASTWrapperPsiElement implements JspxImportList {
    ImportList(ASTNode node) {
      super(node);
    }
  }

  private static final class CodeBlock extends ASTWrapperPsiElement implements JspCodeBlock {
    CodeBlock(ASTNode node) {
      super(node);
    }

    /** The variables and classes of its top-level declaration statements that have PSI. */
    @Override
    public List<PsiElement> getLocalDeclarations() {
      List<PsiElement> declarations = new ArrayList<>();
      // Only declaration statements that are direct children count; nested blocks are not
      // searched.
      for (ASTNode statement : getNode().getChildren(TokenSet.create(JavaElementType.DECLARATION_STATEMENT))) {
        // A null filter returns all children. Only those whose PSI is a variable or class are
        // kept.
        for (ASTNode child : statement.getChildren(null)) {
          if (child.getPsi() instanceof PsiVariable || child.getPsi() instanceof PsiClass) declarations.add(child.getPsi());
        }
      }
      return declarations;
    }
  }

  /** Registered for the JSP and JSPX languages: pages get this view provider. */
  public static final class Factory implements FileViewProviderFactory {
    @Override
    public JspFileViewProviderImpl createFileViewProvider(VirtualFile file, Language language, PsiManager manager, boolean eventSystemEnabled) {
      // The language is passed through so JSPX pages keep their own language.
      return new JspFileViewProviderImpl(manager, file, eventSystemEnabled, language);
    }
  }
}
