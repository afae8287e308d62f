package com.brisavik.development.core.commons.model.enums;

/**
 * Enumerator for HTTP methods.
 * 
 * 1. GET 2. HEAD 3. POST 4. PUT 5. PATCH 6. DELETE 7. OPTIONS 8. TRACE
 * 
 */
public enum HttpMethod {

    /**
     * Constant names spell the HTTP method tokens exactly, so name() gives the request-line form.
     */
    GET,
    HEAD,
    POST,
    PUT,
    PATCH,
    DELETE,
    OPTIONS,
    TRACE
}
