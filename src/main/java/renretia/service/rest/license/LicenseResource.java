/*
 * Serves the license expiration date from LicenseManager on GET, wrapped in a small JAXB-annotated
 * class so that it is written as JSON or XML with a license root element.
 */
package renretia.service.rest.license;

import com.google.inject.Inject;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import renretia.license.LicenseManager;

@Path(LicenseResource.SERVICE_URL)
public class LicenseResource {

    public static final String SERVICE_URL = "/license";

    @Inject
    private LicenseManager licenseManager;

    @GET
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public DateWrapper expires(@Context HttpServletRequest servletRequest) {
        return new DateWrapper(licenseManager.getExpirationDate());
    }

    /**
     * FIELD access makes JAXB read expiryDate directly; the getter and setter are not needed for
     * binding.
     */
    @XmlRootElement(name = "license")
    @XmlAccessorType(XmlAccessType.FIELD)
    private static class DateWrapper {

        @XmlElement
        private Date expiryDate;

        /**
         * JAXB needs a no-argument constructor to create the class; it leaves expiryDate null.
         */
        private DateWrapper() {

        }

        private DateWrapper(Date expiryDate) {
            this.expiryDate = expiryDate;
        }

        public Date getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(Date expiryDate) {
            this.expiryDate = expiryDate;
        }

    }

}
