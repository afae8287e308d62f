package com.brisavik.development.core.ip.service;

import com.brisavik.development.core.ip.model.IPRange;
import com.brisavik.development.core.service.AbstractService;

/**
 * Service aspect for {@link IPRange} model.
 * 
 */
public interface IPRangeService
        extends AbstractService<IPRange> {
}
