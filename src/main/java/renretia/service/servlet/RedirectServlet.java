/*
 * Redirects the client to the URL given in the path after decoding it with JavaEncoder. This
 * happens only when that URL's host matches the server name of the incoming request; otherwise the
 * servlet answers 403 Forbidden. getUrl decodes the stored value on every call. The host check and
 * the redirect are protected methods, so subclasses can replace either.
 */
package renretia.service.servlet;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.fig.Config;
import renretia.fig.annotation.Configure;
import renretia.ui.jsp.servlet.ServletPath;
import renretia.ui.jsp.servlet.RenreTiaServlet;
import renretia.util.JavaEncoder;

@ServletPath(path = RedirectServlet.PATH)
public class RedirectServlet extends RenreTiaServlet {

    private final static Logger logger = LoggerFactory.getLogger(RedirectServlet.class);

    public static final String PATH = "/redirect/{url}";

    private JavaEncoder encoder = new JavaEncoder();

    @Configure.Value
    private String url;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp, Config config) throws ServletException, IOException {
        logger.trace("Redirecting to: {}", getUrl());
        // A URL without a host, such as a relative path, has a null host, and equalsIgnoreCase
        // with null is false, so it is refused.
        if (!isOnThisHost(req)) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        redirect(resp);
    }

    protected String getUrl() {
        return encoder.decodeFromURL(url);
    }

    protected boolean isOnThisHost(HttpServletRequest req) {
        try {
            // The comparison ignores case and does not look at scheme or port, so any scheme or
            // port on the same host passes; a malformed URL is refused through the catch.
            return req.getServerName().equalsIgnoreCase(new URI(getUrl()).getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    protected void redirect(HttpServletResponse resp) throws IOException {
        resp.sendRedirect(getUrl());
    }
}
