/*
 * The base of servlets whose URL holds variables: the ServletPath of the concrete class becomes a
 * regex with one named group per {name}, and on GET the request path is matched against it. Fields
 * marked @Configure.Value in subclasses get the matching parts, the request parameters become a
 * Query, and control passes down the doGet overloads, which a subclass overrides at the level it
 * needs. An unmatched path answers 404.
 */
package renretia.ui.jsp.servlet;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renretia.fig.Config;
import renretia.fig.annotation.Configure;
import renretia.model.Query;
import renretia.search.QueryFactory;

/**
 * A servlet served at its {@link ServletPath}: on GET, each {@code @Configure.Value} field is set to the
 * variable of the path of its name, and the query is built from the request's parameters.
 */
public abstract class RenreTiaServlet extends HttpServlet {

    @Inject
    private QueryFactory queryFactory;

    @Inject
    @Named("renretia")
    private Config config;

    private final Pattern pathPattern = Pattern.compile(
            getClass().getAnnotation(ServletPath.class).path().replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)"));

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // The context path is cut off first, so the pattern is matched against the path inside the
        // application.
        Matcher matcher = pathPattern.matcher(req.getRequestURI().substring(req.getContextPath().length()));
        if (!matcher.matches()) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // Stops before RenreTiaServlet, so only subclass fields are set; a field's name must equal
        // a group name or matcher.group throws IllegalArgumentException.
        for (Class<?> type = getClass(); type != RenreTiaServlet.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Configure.Value.class)) {
                    field.setAccessible(true);
                    try {
                        field.set(this, matcher.group(field.getName()));
                    } catch (IllegalAccessException e) {
                        throw new ServletException(e);
                    }
                }
            }
        }
        doGet(req, resp, queryFactory.fromParameters(req.getParameterMap()), config);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp, Query query, Config config) throws ServletException, IOException {
        doGet(req, resp, config);
    }

    /**
     * With no override at any level this reaches HttpServlet.doGet, which answers that GET is not
     * supported.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp, Config config) throws ServletException, IOException {
        super.doGet(req, resp);
    }

}
