/*
 * Holds one row of the songs table, with every field, id and favourite included, kept as a String.
 * SongHelper creates it with the four-argument constructor when inserting, leaving id null, and
 * with the empty constructor plus setters when reading rows back.
 */
package sollaTix.sqLite;

public class Songs {

    String id;
    String name;
    String category;
    /**
     * Stores the flag as the String "0" or "1", matching what SongHelper writes and queries, not
     * as a boolean.
     */
    String favourite;
    String showName;

    /* Constructors */
    public Songs(String id, String name, String category, String favourite, String showName) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.favourite = favourite;
        this.showName = showName;
    }

    /**
     * Leaves id null; insertData never reads it, so the row id is left to the table.
     */
    public Songs(String name, String category, String favourite, String showName) {
        this.name = name;
        this.category = category;
        this.favourite = favourite;
        this.showName = showName;
    }

    public Songs() {
    }

    /* Getters and setters */
    public String getID() {
        return this.id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setshowName(String showName){this.showName = showName;}

    public String getshowName() {
        return this.showName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFavourite() {
        return this.favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }
}
