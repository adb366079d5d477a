/*
 * List adapter that adds the SectionIndexer interface of a fast-scroll index to
 * EfficientListAdapter. Each item's section is the upper-cased first letter of its toString(),
 * with accents stripped. The constructor computes the sections once, so later changes to the data
 * are not indexed. Only the first row of each section is made clickable.
 */
package group.flowbird.mpp.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EfficientAlphaIndexedListAdapter<TBOItem> extends EfficientListAdapter<TBOItem> implements SectionIndexer {

    /**
     * Section keys sorted alphabetically, returned by getSections.
     */
    private String[] sections;
    /**
     * Maps each key to the first position where it appears.
     */
    private Map<String, Integer> sectionPositions = new HashMap<>();
    /**
     * Maps each position to its section index, counted in first-seen order. This matches the
     * sorted sections array only when the data is already ordered by key.
     */
    private SparseIntArray positionToSection;
    private List<String> itemLabels = new ArrayList<>();

    public EfficientAlphaIndexedListAdapter(Context context, int resourceId, Class <? extends AbstractViewHolder<TBOItem>> viewHolderClass, List<TBOItem> data) {
        super(context, resourceId, viewHolderClass, data);
        for (TBOItem o : data){
            itemLabels.add(o.toString());
        }
        positionToSection = new SparseIntArray(itemLabels.size());

        int sectionsPosition = -1;
        for (int i = 0 ; i < itemLabels.size() ;i++) {
            String label = itemLabels.get(i);
            // Null or empty labels fall into an empty-string section, which sorts first.
            String key = "";
            if (label!=null&&!label.isEmpty()) {
                String shortLabel = label.substring(0,1);
                // NFD splits an accented letter into a base letter plus combining marks. The regex
                // drops the marks, so "élan" gives "e", then "E".
                shortLabel= Normalizer.normalize(shortLabel, Normalizer.Form.NFD);
                key = shortLabel.replaceAll("\\p{InCOMBINING_DIACRITICAL_MARKS}+", "").toUpperCase();
            }
            if(!sectionPositions.containsKey(key)){
                sectionPositions.put(key, i);
                // The counter grows only on a new key. For the labels "Apple", "avocado", "Berry",
                // the positions map to sections 0, 0, 1.
                sectionsPosition++;
            }
            positionToSection.put(i,sectionsPosition);
        }
        Set<String> sectionsSet = sectionPositions.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionsSet);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // All positions 0..n-1 are stored, so the sparse-array index of the first entry with this
        // value equals its position. For the example above, section 1 gives 2, and an unknown
        // section gives -1.
        int result = positionToSection.indexOfValue(sectionIndex);
        return result;
    }

    @Override
    public int getSectionForPosition(int position) {
        int result = positionToSection.get(position);
        return result;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    protected void onRequestView(int position, View view, ViewGroup parent) {
        super.onRequestView(position,view,parent);

        // A row is the first in its section when looking up its section's first position gives
        // back the row's own position.
        if (position!=getPositionForSection(getSectionForPosition(position))) {
            view.setClickable(false);
        } else {
            view.setClickable(true);
        }
    }

}
