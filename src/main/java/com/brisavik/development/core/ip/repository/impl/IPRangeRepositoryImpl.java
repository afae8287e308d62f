/*
 * Lists geo_locations rows that match whichever fields of a sample IPRange are set. Each non-null
 * field adds one AND clause after the base "WHERE 1=1", so a sample with no fields set returns
 * every row. Connections and cleanup come from the base repository, built over a
 * DatabaseManagerImpl looked up by JNDI name. When nothing matches, the result is null rather than
 * an empty list.
 */
package com.brisavik.development.core.ip.repository.impl;

import com.brisavik.development.core.db.impl.DatabaseManagerImpl;
import com.brisavik.development.core.ip.model.IPRange;
import com.brisavik.development.core.ip.repository.IPRangeRepository;
import com.brisavik.development.core.repository.impl.AbstractRepositoryImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

public class IPRangeRepositoryImpl
        extends AbstractRepositoryImpl<IPRange>
        implements IPRangeRepository {

    public IPRangeRepositoryImpl(final String datasource)
            throws IllegalArgumentException, NamingException, SQLException {

        // Construction opens and closes one connection to read the database URL, so a bad JNDI
        // name fails here and not at query time.
        super(IPRange.class, new DatabaseManagerImpl(datasource));
    }

    @Override
    public List<IPRange> list(IPRange item)
            throws ClassNotFoundException, SQLException, NamingException {

        List<IPRange> ranges = null;

        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Column order matters: the IPRange constructor below reads columns 1 to 7 by position.
        final StringBuilder sql = new StringBuilder(
                "SELECT id, range_start, range_end, ip_start, ip_end, country_code, country")
                        .append(" FROM geo_locations WHERE 1=1");

        // values bound to the statement placeholders, in order
        final List<Object> params = new ArrayList<>();

        if (item.getIpAddress() != null) {

            // The address's numeric value is written into the SQL and both bounds are inclusive;
            // for example, a value of 500 matches a row with range_start 400 and range_end 500.
            sql.append(" AND \"range_start\"::BIGINT <= ").append(item.getIpInLong())
                    .append(" AND \"range_end\"::BIGINT >= ").append(item.getIpInLong());
        }

        if (item.getId() != null) {

            // The id is written into the SQL, not bound, so it takes no slot in params.
            sql.append(" AND id = ").append(item.getId());
        }

        if (item.getIpStart() != null) {

            // Each placeholder is appended together with its value, so params stays in placeholder
            // order; JDBC indexes start at 1, hence i + 1 in the loop.
            sql.append(" AND ip_start = ?");
            params.add(item.getIpStart());
        }

        if (item.getIpEnd() != null) {

            sql.append(" AND ip_end = ?");
            params.add(item.getIpEnd());
        }

        if (item.getCountryCode() != null) {

            sql.append(" AND country_code ILIKE ?");
            // The % wrappers and ILIKE (a PostgreSQL operator) give a case-insensitive substring
            // match; for example, "se" matches a stored "SE".
            params.add("%" + item.getCountryCode() + "%");
        }

        if (item.getCountry() != null) {

            sql.append(" AND country ILIKE ?");
            params.add("%" + item.getCountry() + "%");
        }

        try {

            cn = this.getConnection();

            ps = cn.prepareStatement(sql.toString());

            for (int i = 0; i < params.size(); i++) {

                ps.setObject(i + 1, params.get(i));
            }

            // Logs the statement's toString, whose content depends on the JDBC driver.
            this.debug(ps.toString());

            rs = ps.executeQuery();

            if (rs != null) {

                ranges = new ArrayList<>();

                while (rs.next()) {

                    ranges.add(new IPRange(rs.getLong(1), rs.getLong(2), rs.getLong(3),
                            rs.getString(4), rs.getString(5), rs.getString(6),
                            rs.getString(7)));
                }

                // Callers must check for null: an empty result is returned as null.
                if (ranges.isEmpty()) {

                    ranges = null;
                }
            }

        } finally {

            // Runs whether the query succeeds or throws, releasing the statement and connection.
            this.close(cn, ps);
        }

        return ranges;
    }
}
