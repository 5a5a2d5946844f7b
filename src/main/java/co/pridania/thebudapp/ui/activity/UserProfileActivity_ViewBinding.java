/*
 * Binds UserProfileActivity's annotated fields to views in the source view. Clicks on the
 * edit-image button go to selectImage through a debouncing listener. Each lookup is required, so a
 * missing or wrongly typed view fails in the constructor, and the message names the field. unbind
 * clears the four fields and removes the click listener.
 */
package co.pridania.thebudapp.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.rey.material.widget.EditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileActivity_ViewBinding<T extends UserProfileActivity> extends BaseActivity_ViewBinding<T> {
    private View editImageView;

    @UiThread
    public UserProfileActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.ci_profile_image, "field 'mCircleImageView'", CircleImageView.class);

        // A single lookup serves both the editImageButton field and the selectImage click handler,
        // so the message names both.
        View view = Utils.findRequiredView(source, R.id.fabEditImage, "field 'editImageButton' and method 'selectImage'");
        target.editImageButton = Utils.castView(view, R.id.fabEditImage, "field 'editImageButton'", FloatingActionButton.class);

        // Kept so unbind can detach the click listener from this view.
        editImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectImage();
            }
        });

        target.mUserName = Utils.findRequiredViewAsType(source, R.id.textfield_et_label_name, "field 'mUserName'", EditText.class);
        target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'myToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before super.unbind, and the fields below are cleared through that
        // local.
        T target = this.target;

        super.unbind();

        target.mCircleImageView = null;
        target.editImageButton = null;
        target.mUserName = null;
        target.myToolbar = null;

        // Removing the listener drops its reference to the target activity.
        editImageView.setOnClickListener(null);
        editImageView = null;
    }
}
