package com.brisavik.development.core.ip.repository;

import com.brisavik.development.core.ip.model.IPRange;
import com.brisavik.development.core.repository.AbstractRepository;

/**
 * Repository aspect for {@link IPRange} model.
 * 
 */
public interface IPRangeRepository
        extends AbstractRepository<IPRange> {
}
