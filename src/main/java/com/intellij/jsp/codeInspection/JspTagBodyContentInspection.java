/*
 * Reports custom JSP tags whose body breaks the content type declared by their tag descriptor. The
 * visitor checks each XML tag with a custom-tag descriptor and branches on the descriptor's
 * content type. Tags declared empty are flagged when they hold meaningful content, and each
 * scriptlet directly inside a scriptless tag is flagged. The nested quick fix then deletes every
 * scriptlet under the flagged scriptlet's parent in one write command.
 */
package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.XmlSuppressableInspectionTool;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.jsp.impl.CustomTagDescriptorBase;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.jsp.jspXml.JspScriptlet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.util.CheckTagEmptyBodyInspection;

import org.jetbrains.annotations.NotNull;

public class JspTagBodyContentInspection extends XmlSuppressableInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new XmlElementVisitor() {
      @Override public void visitXmlTag(final XmlTag tag) {
        final XmlElementDescriptor descriptor = tag.getDescriptor();
        // Only custom-tag descriptors carry a content type this inspection acts on; other tags are
        // ignored.
        if (descriptor instanceof CustomTagDescriptorBase) {
          final int type = descriptor.getContentType();
          switch (type) {
            case 0: // empty content type
              // The body counts as content only if some child is non-blank text or a tag outside
              // the JSP namespace. A body of whitespace plus a tag in that namespace passes, but a
              // single letter of text fails.
              if (!tag.isEmpty() && ContainerUtil.find(tag.getValue().getChildren(), (XmlTagChild child) -> {
                if (child instanceof XmlText && !StringUtil.isEmptyOrSpaces(((XmlText)child).getValue())) return true;
                else if (child instanceof XmlTag && !"http://java.sun.com/JSP/Page".equals(((XmlTag)child).getNamespace())) return true;
                return false;
              }) != null) {
                // The tag itself is highlighted, and the offered fix comes from the generic
                // empty-body inspection.
                holder.registerProblem(tag,
                                       JavaeeJspBundle.message("inspection.message.no.content.allowed.inside.tags.with.empty.content.type"),
                                       new CheckTagEmptyBodyInspection.Fix(tag));
              }
              break;
            case 101: // scriptless content type
              // This looks only at direct children of the tag, so a scriptlet nested inside
              // another child tag is not reported here. A null result means no such children
              // exist.
              JspScriptlet[] scriptlets = PsiTreeUtil.getChildrenOfType(tag, JspScriptlet.class);
              if (scriptlets != null) {
                for(final JspScriptlet scriptlet:scriptlets) {
                  // Each scriptlet is reported on its own, with a new fix instance per problem.
                  holder.registerProblem(
                    scriptlet,
                    JavaeeJspBundle.message("inspection.message.scripting.not.allowed.inside.tags.with.scriptless.content.type"),
                    new RemoveScriptletsFix()
                  );
                }
              }
              break;
            default:
              break;
          }
        }
      }
    };
  }

  /**
   * Shared by all scriptlet problems; it keeps no state and reads everything from the descriptor.
   */
  private static class RemoveScriptletsFix implements LocalQuickFix {
    @NotNull
    @Override
    public String getFamilyName() {
      return JavaeeJspBundle.message("intention.family.name.remove.scriptlet.s");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull final ProblemDescriptor descriptor) {
      final PsiElement element = descriptor.getPsiElement();
      // The deletion runs inside a write command on the containing file, which makes the PSI
      // change undoable.
      WriteCommandAction.writeCommandAction(project, element.getContainingFile()).run(() -> {
        // This works from the flagged scriptlet's parent. One use of the fix therefore removes the
        // flagged scriptlet and all its scriptlet siblings, such as all three in a tag that holds
        // three.
        final JspScriptlet[] scriptlets = PsiTreeUtil.getChildrenOfType(element.getParent(), JspScriptlet.class);
        assert scriptlets != null;
        for (JspScriptlet scriptlet : scriptlets) {
          scriptlet.delete();
        }
      });
    }
  }
}
