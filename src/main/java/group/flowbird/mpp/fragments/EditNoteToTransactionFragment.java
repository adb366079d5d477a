/*
 * Screen for adding, changing or removing the note on one order. The order id and current text
 * come from the fragment arguments, and the two buttons choose between finishing, saving through
 * AddNoteCallback and deleting through DeleteNoteCallback. Those callbacks read orderId and the
 * repository from this fragment and finish the activity on success.
 */
package group.flowbird.mpp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.listeners.ScreenManager;
import group.flowbird.mpp.model.order.Note;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.EditNoteToTransactionFragmentSetter;

public class EditNoteToTransactionFragment extends ScreenTrackAbstractFragment<ScreenManager> {
   /**
    * Simple class name, used as the log tag by this fragment's callbacks.
    */
   static final String TAG;
   /**
    * Uses the main background color from the UI params; nothing happens before the view exists.
    */
   protected void initFragmentBackground() {
      if (this.getView() != null) {
         this.getView().setBackgroundColor(this.getUiParams().getMainBGColor());
      }

   }

   @Override
   public View onCreateView(LayoutInflater v, ViewGroup container, Bundle savedInstanceState) {
      // The view is inflated without attaching it to the container; the fragment adds it later.
      return v.inflate(R.layout.note_to_transaction_fragment, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      final EditNoteToTransactionFragment fragment = this;
      AbstractActivity activity = (AbstractActivity) fragment.getActivity();
      // Without an activity, no listeners are set and the UI params are not applied.
      if (activity == null) {
         return;
      }

      this.noteEditText = (EditText)view.findViewById(R.id.note_edit_text);
      Button button = (Button)view.findViewById(R.id.note_edit_done_button);
      this.deleteButton = (Button)view.findViewById(R.id.note_edit_delete_button);
      // Assigns orderId inside the condition. With no arguments or an empty id, neither button
      // gets a listener.
      if (this.getArguments() != null
            && !TextUtils.isEmpty(this.orderId = this.getArguments().getString("com.parkeon-mpp.androidapp.order_id"))) {
         this.orderId = this.getArguments().getString("com.parkeon-mpp.androidapp.order_id");
         // Falls back to "" when no note text is passed, so noteText is never null after this
         // point.
         this.noteText = this.getArguments().getString("com.parkeon-mpp.androidapp.note_text", "");
         this.noteEditText.setText(this.noteText);
         // Puts the cursor at the end of the existing text.
         this.noteEditText.setSelection(this.noteText.length());
         // Done button: empty text with no old note, or unchanged text, just closes the screen.
         // Empty text over an existing note becomes a delete, and any other text is sent as a
         // create or update.
         button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
               Activity activity = (AbstractActivity) fragment.getActivity();
               if (activity == null) {
                  return;
               }

               String noteTextNew = fragment.noteEditText.getText().toString();
               if (TextUtils.isEmpty(noteTextNew)) {
                  if (TextUtils.isEmpty(fragment.noteText)) {
                     activity.finish();
                  } else {
                     // An emptied note is handled as a deletion
                     fragment.deleteButton.callOnClick();
                  }
               } else if (noteTextNew.equals(fragment.noteText)) {
                  activity.finish();
               } else {
                  // The progress dialog is hidden by AddNoteCallback once a response arrives.
                  fragment.displayProgressDialog();
                  Rest.INSTANCE.createOrUpdateNote(fragment.orderId, new Note(noteTextNew)).enqueue(new AddNoteCallback(fragment, noteTextNew));
               }
            }
         });
         // There is nothing to delete when the note is empty, so the delete button is hidden.
         if (TextUtils.isEmpty(this.noteText)) {
            this.deleteButton.setVisibility(View.GONE);
         } else {
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
               public final void onClick(View it) {
                  // The field is cleared before the delete request is sent, and no progress dialog
                  // is shown for it.
                  fragment.noteEditText.setText("");
                  Rest.INSTANCE.deleteNote(fragment.orderId).enqueue(new DeleteNoteCallback(fragment));
               }
            });
            this.deleteButton.setVisibility(View.VISIBLE);
         }
      }

      (new EditNoteToTransactionFragmentSetter()).setParams(this, this.getUiParams());
   }

   static  {
      String simpleName = EditNoteToTransactionFragment.class.getSimpleName();
      TAG = simpleName;
   }

   /**
    * Note text as received in the arguments. The done button compares the edited text against it
    * to detect an unchanged or removed note.
    */
   private String noteText;
   private EditText noteEditText;
   private Button deleteButton;
   /**
    * Package-private so the note callbacks can return it in their result intent.
    */
   String orderId;
}
