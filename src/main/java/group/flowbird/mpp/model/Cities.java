/*
 * An ArrayList of Group with a fixed serialVersionUID and no added behaviour.
 */
package group.flowbird.mpp.model;

import java.util.ArrayList;

public class Cities extends ArrayList<Group> {
    
    private static final long serialVersionUID = 4526516147769544805L;

}
