/*
 * Implements the ReleaseReferencesAt annotation as an ordinary object holding one int, so an
 * instance can be created at runtime. Equality and hashing follow the annotation rules, so it
 * matches any real ReleaseReferencesAt with the same value().
 */
package dagger.android;

final class a implements ReleaseReferencesAt {
    private final int e;

    a(int value) {
        this.e = value;
    }

    @Override
    public Class<? extends ReleaseReferencesAt> annotationType() {
        return ReleaseReferencesAt.class;
    }

    @Override
    public int value() {
        return this.e;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any implementation of the annotation counts as equal when value() matches, not only
        // instances of this class.
        if (o instanceof ReleaseReferencesAt) {
            return this.e == ((ReleaseReferencesAt) o).value();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Annotation hash contract: (127 * "value".hashCode()) ^ value
        return this.e ^ 0x4f9c270f;
    }

    @Override
    public String toString() {
        return "@dagger.android.ReleaseReferencesAt(" + this.e + ')';
    }
}
