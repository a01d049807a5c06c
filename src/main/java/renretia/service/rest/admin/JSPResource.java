package renretia.service.rest.admin;

/**
 * Bound by the WebServicesModule; nothing in this module gives it pages or paths yet.
 */
public class JSPResource {
}
