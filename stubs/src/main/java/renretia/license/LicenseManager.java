package renretia.license;

import java.util.Date;

/**
 * Stand-in for the licence server, which is not here: it always refuses. It knows no expiry date
 * and grants no capability.
 */
public class LicenseManager {

    public Date getExpirationDate() {
        return null;
    }

    public boolean hasCapability(String capability) {
        return false;
    }

}
