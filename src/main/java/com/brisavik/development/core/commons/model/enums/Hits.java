/*
 * Maps case-insensitive text labels for time buckets to enum constants and back. Each constant
 * carries its lowercase label, except NULL, whose value is null. getHits turns any label it does
 * not recognise into NULL.
 */
package com.brisavik.development.core.commons.model.enums;

public enum Hits {

    HOURLY("hourly"),
    DAILY("daily"),
    WEEKLY("weekly"),
    WEEK_OF_MONTH("week_of_month"),
    WEEK_OF_YEAR("week_of_year"),
    MONTHLY("monthly"),
    YEARLY("yearly"),
    NULL(null);

    private final String value;

    Hits(final String value) {

        this.value = value;
    }

    public String getValue() {

        return value;
    }

    public static Hits getHits(String value) {

        Hits h = null;

        // Null becomes an empty string so that toLowerCase cannot throw; the empty string matches
        // no case and falls through to NULL.
        if (value == null) {

            value = "";
        }

        // Lowercasing makes matching case-insensitive; for example "Week_Of_Year" becomes
        // "week_of_year", which selects WEEK_OF_YEAR.
        switch (value.toLowerCase()) {

            case "hourly": {

                h = HOURLY;
                break;
            }
            case "daily": {

                h = DAILY;
                break;
            }
            case "weekly": {

                h = WEEKLY;
                break;
            }
            case "week_of_month": {

                h = WEEK_OF_MONTH;
                break;
            }
            case "week_of_year": {

                h = WEEK_OF_YEAR;
                break;
            }
            case "monthly": {

                h = MONTHLY;
                break;
            }
            case "yearly": {

                h = YEARLY;
                break;
            }
            // Unknown, empty and null input all yield the NULL constant, so this method never
            // returns a Java null.
            default: {

                h = NULL;
                break;
            }
        }

        return h;
    }
}
