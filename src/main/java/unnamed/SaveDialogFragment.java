/*
 * Dialog that saves the current scene as a preset under an author and title the user enters.
 * onCreateView shows a square screenshot preview, loads the scene object from SceneHelper and
 * fills both fields from it. Save copies the entered text onto the object, saves a preset with a
 * fresh screenshot, stores the object as the current scene, hides the keyboard and dismisses.
 * Cancel dismisses without touching the object. Every dismissal is passed on to the listener set
 * through setDismissListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrenix.spirly.DB.PresetManager;
import com.ralrenix.spirly.R;
import com.ralrenix.spirly.engine.objects.SceneObject;
import com.ralrenix.spirly.utils.FileHelper;
import com.ralrenix.spirly.utils.SceneHelper;
import android.support.v4.app.DialogFragment;

public class SaveDialogFragment extends DialogFragment
{
    /**
     * Width and height in pixels of both the preview bitmap and the screenshot saved with the
     * preset.
     */
    private final int previewSize = 512;
    private SceneObject sceneObject;

    private EditText authorInput;
    private EditText titleInput;

    private DialogInterface.OnDismissListener dismissListener;

    public SaveDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();

        View view = inflater.inflate(R.layout.fragment_save_dialog, container, false);
        ImageView bgImage = (ImageView) view.findViewById(R.id.imageView_save_preview);
        bgImage.setImageBitmap(FileHelper.get(context).getScreenshot(previewSize, previewSize));

        sceneObject = SceneHelper.getCurrentSceneObject(context);

        authorInput = (EditText) view.findViewById(R.id.editText_theme_author);
        authorInput.setText(sceneObject.getAuthor());

        titleInput = (EditText) view.findViewById(R.id.editText_theme_title);
        titleInput.setText(sceneObject.getTitle());

        Button saveButton = (Button) view.findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String author = authorInput.getText().toString();
                String title = titleInput.getText().toString();

                // Save current scene locally
                Context context = getContext();

                sceneObject.setAuthor(author);
                sceneObject.setTitle(title);

                // A new screenshot is taken at save time instead of reusing the preview bitmap
                // shown in the dialog.
                PresetManager.getInstance().savePreset(context,
                        title,
                        author,
                        sceneObject,
                        FileHelper.get(context).getScreenshot(previewSize, previewSize));

                // Also store the saved object as the current scene
                SceneHelper.setCurrentSceneObject(context, sceneObject);

                sceneObject = null;
                authorInput = null;
                titleInput = null;
                // Hide the keyboard before closing the dialog
                View focusedView = getActivity().getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                            0);
                }
                dismiss();
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title bar; requestWindowFeature has to run before the dialog gets
        // its content, which DialogFragment sets after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces any items already in the menu with those of save_dialog_menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.save_dialog_menu, menu);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Calls super first so the fragment's own dismissal handling runs, then passes the event to
     * the optional listener; when that is null there is no callback.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
