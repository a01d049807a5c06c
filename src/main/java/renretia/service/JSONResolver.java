/*
 * Gives Jersey a Jackson-based JSON provider for JAX-RS responses, whose ObjectMapper is adjusted
 * once in the constructor and then installed with setMapper.
 */
package renretia.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.google.inject.Singleton;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

import renretia.util.DateUtils;
import renretia.util.ObjectMapperFactory;

@Provider
@Produces(MediaType.APPLICATION_JSON)
@Singleton
public class JSONResolver extends JacksonJaxbJsonProvider {

    public JSONResolver() {
        final ObjectMapper mapper = ObjectMapperFactory.get();
        // A lone JSON value is accepted where a list is expected, so a single Content object can
        // be posted to an endpoint taking List<Content>.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setDateFormat(DateUtils.getDateFormatInUTC());
        setMapper(mapper);
    }

}
