/*
 * Mutable model row: the id and path are fixed at construction, and only the selected flag
 * changes.
 */
package quatetia.internal;

/** An image that ImagePickerAdapter shows: its id, its file and whether it is picked. */
public class ImageItem {
    private final long id;
    private final String path;
    /**
     * Starts false.
     */
    private boolean selected;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
