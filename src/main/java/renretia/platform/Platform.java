package renretia.platform;

import renretia.model.Content;
import renretia.model.Query;
import renretia.model.Response;

/**
 * A search engine that holds contents. An implementation named in the settings
 * ({@code platform.NAME.class}) is made with its name and the settings: {@code (String, Config)}.
 */
public interface Platform {

    Response search(Query query);

    long hits(Query query);

    void store(Content... contents);

    /**
     * Replaces the given fields of the stored contents.
     */
    void update(Content... contents);

    void delete(Query query) throws PlatformException;

    boolean webServiceEnabled();

    boolean webServiceDeleteEnabled();

}
