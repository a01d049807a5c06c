package renretia.ui.jsp.servlet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The path of a {@link RenreTiaServlet}; each {@code {name}} in it sets the {@code @Configure.Value} field of that name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServletPath {

    String path();

}
