// Stand-in for the Java EE plug-ins' JavaUltimateIcons: blank icons of the platform's size.
package icons;

import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Every field holds its own fully transparent 16-by-16 image icon, so these icons take up space in
 * a view but show nothing, unlike the plug-in's pictures.
 */
public final class JavaUltimateIcons {
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class Web {
    public static final Icon RequestMapping = blank();
    public static final Icon WebModule = blank();
  }

  public static final class Jsf {
    public static final Icon NavigationRule = blank();
    public static final Icon Component = blank();
  }

  public static final class Javaee {
    public static final Icon JakartaEE = blank();
    public static final Icon JavaeeAppModule = blank();
    public static final Icon EjbModule = blank();
    public static final Icon PersistenceAttribute = blank();
    public static final Icon PersistenceEmbeddable = blank();
    public static final Icon PersistenceMappedSuperclass = blank();
    public static final Icon EmbeddedAttributeOverlay = blank();
    public static final Icon InheritedAttributeOverlay = blank();
  }

  public static final class Cdi {
    public static final Icon BeanFactory = blank();
    public static final Icon Decorator = blank();
    public static final Icon Bean = blank();

    public static final class Gutter {
      public static final Icon ShowAutowiredCandidates = blank();
      public static final Icon ShowAutowiredDependencies = blank();
      public static final Icon ShowCacheable = blank();
    }
  }
}
