// Stand-in for the Batch push SDK's user data editor (com.batch.android.BatchUserDataEditor),
// which the registry does not serve. It keeps what the app sets; save() sends nothing anywhere.
package com.batch.android;

public final class BatchUserDataEditor {

    private String region;
    private String language;
    private String identifier;

    BatchUserDataEditor() {
    }

    public BatchUserDataEditor setRegion(String region) {
        this.region = region;
        return this;
    }

    public BatchUserDataEditor setLanguage(String language) {
        this.language = language;
        return this;
    }

    public BatchUserDataEditor setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public void save() {
    }
}
