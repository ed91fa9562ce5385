/*
 * Holds an int image id, a title and a subtitle for one item. Each setter returns this, so an item
 * can be built in one chain such as new GenericLayoutItem().setTitle(t).setImageId(id).
 */
package ir.talrivio.rmp.dto;

public class GenericLayoutItem {

    private int ImageId ;
    private String Subtitle ;
    private String Title ;

    public int getImageId() {
        return ImageId;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public String getTitle() {
        return Title;
    }

    public GenericLayoutItem setImageId(int imageId) {
        ImageId = imageId;
        return this;
    }

    public GenericLayoutItem setSubtitle(String subtitle) {
        Subtitle = subtitle;
        return this;
    }

    public GenericLayoutItem setTitle(String title) {
        Title = title;
        return this;
    }
}
