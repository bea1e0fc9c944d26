// Stand-in for the IDE platform's PsiFileFactory: only what this project calls. A file of a language is made by the
// parser definition registered for it.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public abstract class PsiFileFactory {
  private final Project myProject;

  protected PsiFileFactory() {
    this(null);
  }

  protected PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    PsiFileFactory service = project == null ? null : project.getService(PsiFileFactory.class);
    return service != null ? service : new PsiFileFactory(project) {};
  }

  /** The file the parser definition registered for the language (or a base language) makes of the text; null when none is. */
  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    for (Language lang = language; lang != null; lang = lang.getBaseLanguage()) {
      com.intellij.lang.ParserDefinition definition = com.intellij.lang.LanguageParserDefinitions.INSTANCE.forLanguage(lang);
      if (definition != null) {
        com.intellij.testFramework.LightVirtualFile file = new com.intellij.testFramework.LightVirtualFile(name, language, text);
        PsiManager manager = myProject == null ? null : PsiManager.getInstance(myProject);
        FileViewProviderFactory views = LanguageFileViewProviders.INSTANCE.forLanguage(lang);
        if (views != null) return views.createFileViewProvider(file, lang, manager, false).getPsi(lang);
        return definition.createFile(new SingleRootFileViewProvider(manager, file, false));
      }
    }
    return null;
  }

  /** An XML file (.xml, .tld) read from the text into its tags, as a file of the project's PSI manager; not saved anywhere. */
  public PsiFile createFileFromText(String name, CharSequence text) {
    // Only .xml and .tld names give a file; others give null, while the platform picks the file
    // type by extension.
    if (!name.endsWith(".xml") && !name.endsWith(".tld")) return null;
    return new com.intellij.psi.impl.source.xml.XmlFileImpl(PsiManager.getInstance(myProject), null, text.toString());
  }

  public PsiFile createFileFromText(com.intellij.lang.Language language, CharSequence text) {
    return createFileFromText("dummy", language, text);
  }

  /** A light file of the type that holds the text; no tree is built for it. */
  public PsiFile createFileFromText(String name, com.intellij.openapi.fileTypes.FileType fileType, CharSequence text) {
    String content = text.toString();
    return new com.intellij.psi.impl.source.PsiFileImpl() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getText() {
        return content;
      }

      @Override
      public com.intellij.openapi.fileTypes.FileType getFileType() {
        return fileType;
      }

      @Override
      public Project getProject() {
        return myProject;
      }
    };
  }
}
