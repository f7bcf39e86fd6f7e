package sollaTix.adapter;

import java.util.List;

/**
 * One row of the tone lists: a HEADER (a tone) or a CHILD (its actions). A header's children are
 * parked in invisibleChildren while it is collapsed; null means they are shown.
 */
public class Item {
    public static final int HEADER = 0, CHILD = 1;
    public int type;
    public String dText;
    public String fileName;
    public List<Item> invisibleChildren;

    public Item(int type, String dText, String fileName) {
        this.type = type;
        this.dText = dText;
        this.fileName = fileName;
    }
}
