package group.flowbird.mpp.validation;

/**
 * A check over one or more fields. validate shows the errors it finds and returns true when there
 * are none.
 */
public interface Validator {
    boolean validate();
}
