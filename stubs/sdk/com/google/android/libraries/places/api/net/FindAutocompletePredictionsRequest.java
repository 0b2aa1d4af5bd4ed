package com.google.android.libraries.places.api.net;

/** Stand-in for the Places SDK's autocomplete request: the typed query and a country code. */
public final class FindAutocompletePredictionsRequest {
    private final String query, country;

    private FindAutocompletePredictionsRequest(String query, String country) {
        this.query = query;
        this.country = country;
    }

    public String getQuery() { return query; }
    public String getCountry() { return country; }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private String query, country;

        public Builder setQuery(String query) { this.query = query; return this; }
        public Builder setCountry(String country) { this.country = country; return this; }
        public FindAutocompletePredictionsRequest build() { return new FindAutocompletePredictionsRequest(query, country); }
    }
}
