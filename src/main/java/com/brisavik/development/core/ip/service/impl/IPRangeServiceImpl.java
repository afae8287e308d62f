/*
 * Service for IPRange built over a repository created from a JNDI datasource name. Each successful
 * constructor call stores the new instance in the static field, so getInstance returns the most
 * recently constructed one. Until one is constructed, getInstance throws IllegalStateException.
 */
package com.brisavik.development.core.ip.service.impl;

import com.brisavik.development.core.ip.model.IPRange;
import com.brisavik.development.core.ip.repository.impl.IPRangeRepositoryImpl;
import com.brisavik.development.core.ip.service.IPRangeService;
import com.brisavik.development.core.service.impl.AbstractServiceImpl;

import java.sql.SQLException;

import javax.naming.NamingException;

public class IPRangeServiceImpl
        extends AbstractServiceImpl<IPRange>
        implements IPRangeService {

    protected static IPRangeService service;

    public static IPRangeService getInstance() {

        if (service == null) {

            throw new IllegalStateException("Instance was not properly initialized. Missing datasource.");
        }

        return service;
    }

    public IPRangeServiceImpl(final String datasource)
            throws IllegalArgumentException, NamingException, SQLException {

        super(new IPRangeRepositoryImpl(datasource));

        // This runs only after the repository is built, so a failed construction leaves any
        // earlier instance in place.
        service = this;
    }
}
