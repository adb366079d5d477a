/*
 * Holds one nullable note text that Gson maps to the JSON key note.
 */
package group.flowbird.mpp.model.order

import com.google.gson.annotations.SerializedName

data class Note(  @SerializedName("note") 
val note:String?) 
{
    override fun toString(): String {
        return "Note(note=$note)"
    }
}
