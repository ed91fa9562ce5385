/*
 * Keeps references to the views of one PAN row: a container View, three ImageViews and two
 * EditTexts. Each setter stores the given reference as is and each getter returns it, so a new
 * holder has all fields null until the setters are called.
 */
package ir.talrivio.rmp.dto;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Holds the views of one PAN row. The fields have package access, so code in ir.talrivio.rmp.dto can
 * also read and write them without the accessors.
 */
public class PanSelectViewHolder {
    /**
     * Typed as a plain View, so any view subclass can be stored; callers that need layout-specific
     * methods must cast it.
     */
    View viewLinearLayout ;
    ImageView imageViewPanLogoDesItem,imageViewEdit , imageViewRemove ;
    /**
     * Declared as EditText, so only editable text views fit here; a plain TextView cannot be
     * stored.
     */
    EditText editTextTitle, editTextPan ;

    public EditText getEditTextPan() {
        return editTextPan;
    }

    public EditText getEditTextTitle() {
        return editTextTitle;
    }

    public ImageView getImageViewEdit() {
        return imageViewEdit;
    }

    public ImageView getImageViewPanLogoDesItem() {
        return imageViewPanLogoDesItem;
    }

    public ImageView getImageViewRemove() {
        return imageViewRemove;
    }

    public View getViewLinearLayout() {
        return viewLinearLayout;
    }

    public void setEditTextPan(EditText editTextPan) {
        this.editTextPan = editTextPan;
    }

    public void setEditTextTitle(EditText editTextTitle) {
        this.editTextTitle = editTextTitle;
    }

    public void setImageViewEdit(ImageView imageViewEdit) {
        this.imageViewEdit = imageViewEdit;
    }

    public void setImageViewPanLogoDesItem(ImageView imageViewPanLogoDesItem) {
        this.imageViewPanLogoDesItem = imageViewPanLogoDesItem;
    }

    public void setImageViewRemove(ImageView imageViewRemove) {
        this.imageViewRemove = imageViewRemove;
    }

    public void setViewLinearLayout(View viewLinearLayout) {
        this.viewLinearLayout = viewLinearLayout;
    }
}
