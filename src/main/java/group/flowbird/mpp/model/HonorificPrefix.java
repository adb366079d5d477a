/*
 * Pairs an internal prefix value with its display text. Equality and hashing use only the internal
 * value, while toString returns the display text.
 */
package group.flowbird.mpp.model;

/**
 * Simple typedef class pairing an honorific prefix's inner value with the value shown to the user.
 * 
 */
public class HonorificPrefix {
	private final String innerValue;
	private final String userValue;
	
	public HonorificPrefix(String innerValue, String userValue) {
		this.innerValue = innerValue;
		this.userValue = userValue;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = this == o;
		// Requires an exact class match and treats two null inner values as equal; the display
		// text never affects equality.
		if (!result && o != null && HonorificPrefix.class == o.getClass()) {
			HonorificPrefix that = (HonorificPrefix) o;
			result = innerValue != null ? innerValue.equals(that.innerValue) : that.innerValue == null;
		}
		return result;
	}

	public String getInnerValue() {
		return innerValue;
	}

	public String getUserValue() {
		return userValue;
	}
	
	@Override
	public int hashCode() {
		return innerValue != null ? innerValue.hashCode() : 0;
	}
	
	@Override
	public String toString() {
		return this.userValue;
	}
}
