/*
 * Guards methods marked @LicenseRestricted: before the call proceeds, it reads the capability from
 * the annotation and asks the injected LicenseManager whether it is granted. A denied call is
 * logged and ends in an HTTP 403 WebApplicationException without running the method.
 */
package renretia.license;

import com.google.inject.Inject;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response.Status;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers 403 to a {@link LicenseRestricted} method whose capability the licence does not grant.
 */
public class LicenseInterceptor implements MethodInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(LicenseInterceptor.class);

    /**
     * Main makes this interceptor itself and calls requestInjection on it, which is what fills
     * this field.
     */
    @Inject
    private LicenseManager licenseManager;

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // The annotation is read from the invoked method, so the interceptor must be bound only to
        // methods carrying it, as Main does.
        String capability = invocation.getMethod().getAnnotation(LicenseRestricted.class).capability();
        if (!licenseManager.hasCapability(capability)) {
            logger.warn("The licence does not grant {}", capability);
            throw new WebApplicationException(Status.FORBIDDEN);
        }
        return invocation.proceed();
    }

}
