/*
 * Named list type for groups, with no added behavior.
 */
package group.flowbird.mpp.model;

import java.util.ArrayList;

public class GroupList extends ArrayList<Group> {
    private static final long serialVersionUID = 6762124511786758691L;
}
