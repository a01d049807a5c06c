/*
 * Wires the web services into Guice and serves them through Jetty. As a module, its "renretia"
 * Config field is filled by the base class's constructor before configure runs, and is then bound
 * under @Named("renretia") for the providers and servlets. configure also makes the event bus a
 * singleton, puts a LicenseInterceptor around each @LicenseRestricted method and maps each listed
 * servlet to the fixed part of its ServletPath. start builds the injector, then sends every
 * request through GuiceFilter so those servlet bindings handle it.
 */
package renretia.service;

import com.google.common.eventbus.EventBus;
import com.google.inject.Guice;
import com.google.inject.Singleton;
import com.google.inject.matcher.Matchers;
import com.google.inject.name.Names;
import com.google.inject.servlet.GuiceFilter;
import com.google.inject.servlet.ServletModule;

import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.AbstractRenreTiaModule;
import renretia.fig.Config;
import renretia.fig.annotation.Configure;
import renretia.license.LicenseInterceptor;
import renretia.license.LicenseRestricted;
import renretia.service.servlet.MigrationServlet;
import renretia.service.servlet.RedirectServlet;
import renretia.ui.jsp.servlet.ServletPath;

/**
 * Starts the web services in an embedded Jetty, on the port of the first argument (8080 by default).
 */
public class Main extends AbstractRenreTiaModule {

    private static final Logger logger = LoggerFactory.getLogger(Main.class);

    public static final int DEFAULT_PORT = 8080;

    /**
     * Set by Config.configure in the base constructor, which runs before Guice calls configure, so
     * the binding below gets the loaded settings.
     */
    @Configure(with = "renretia")
    private Config config;

    @Override
    protected void configure() {
        bind(Config.class).annotatedWith(Names.named("renretia")).toInstance(config);
        bind(EventBus.class).in(Singleton.class);
        LicenseInterceptor licenseInterceptor = new LicenseInterceptor();
        // Guice does not build this interceptor, so requestInjection is what fills its
        // LicenseManager once the injector exists.
        requestInjection(licenseInterceptor);
        bindInterceptor(Matchers.any(), Matchers.annotatedWith(LicenseRestricted.class), licenseInterceptor);
        install(new ServletModule() {
            @Override
            protected void configureServlets() {
                serveAtPrefix(MigrationServlet.class);
                serveAtPrefix(RedirectServlet.class);
            }

            private void serveAtPrefix(Class<? extends HttpServlet> servlet) {
                String path = servlet.getAnnotation(ServletPath.class).path();
                bind(servlet).in(Singleton.class);
                serve(path.substring(0, path.indexOf("/{")) + "/*").with(servlet);
            }
        });
    }

    public static Server start(int port) throws Exception {
        // Creating the injector with the ServletModule installed is what lets GuiceFilter dispatch
        // to the bound servlets; the injector itself is not kept.
        Guice.createInjector(new WebServicesModule(), new Main());
        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler();
        context.addFilter(GuiceFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        server.setHandler(context);
        server.start();
        // With port 0 Jetty picks a free port, and this logs the one actually bound.
        logger.info("Serving on port {}", ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        return server;
    }

    public static void main(String[] args) throws Exception {
        // join blocks the main thread until the server stops.
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).join();
    }

}
