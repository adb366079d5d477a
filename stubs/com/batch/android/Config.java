// Stand-in for the Batch push SDK's configuration (com.batch.android.Config), which the registry
// does not serve. It only holds the API key it is given.
package com.batch.android;

public final class Config {

    private final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
