-- Tables the analytics and IP-to-country jobs query (PostgreSQL).
-- A manager with a table prefix writes to <prefix>_daily, <prefix>_weekly and <prefix>_monthly,
-- made like these, e.g. CREATE TABLE IF NOT EXISTS shop_daily (LIKE daily INCLUDING ALL);

CREATE TABLE IF NOT EXISTS daily (
	id SERIAL PRIMARY KEY,
	date VARCHAR(20) NOT NULL,
	type VARCHAR(255) NOT NULL,
	amount NUMERIC NOT NULL DEFAULT 0,
	UNIQUE (date, type)
);

CREATE TABLE IF NOT EXISTS weekly (
	id SERIAL PRIMARY KEY,
	date VARCHAR(20) NOT NULL,
	type VARCHAR(255) NOT NULL,
	amount NUMERIC NOT NULL DEFAULT 0,
	UNIQUE (date, type)
);

CREATE TABLE IF NOT EXISTS monthly (
	id SERIAL PRIMARY KEY,
	date VARCHAR(20) NOT NULL,
	type VARCHAR(255) NOT NULL,
	amount NUMERIC NOT NULL DEFAULT 0,
	UNIQUE (date, type)
);

CREATE TABLE IF NOT EXISTS geo_locations (
	id SERIAL PRIMARY KEY,
	range_start BIGINT NOT NULL,
	range_end BIGINT NOT NULL,
	ip_start VARCHAR(15),
	ip_end VARCHAR(15),
	country_code VARCHAR(2),
	country VARCHAR(255)
);
