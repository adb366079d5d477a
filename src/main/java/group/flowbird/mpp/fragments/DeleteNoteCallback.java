/*
 * Retrofit callback for deleting a transaction note. A successful response clears the shared note
 * and returns the order id to the calling activity. An error status or a failure is only logged,
 * and the screen stays open.
 */
package group.flowbird.mpp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.text.StringHelpers;

import group.flowbird.mpp.activities.AbstractActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeleteNoteCallback implements Callback<Void> {
   final EditNoteToTransactionFragment fragment;

   /**
    * No message is shown to the user, and the edit field stays as it is when the request fails.
    */
   public void onFailure(Call<Void> call, Throwable throwable) {
      Log.e(EditNoteToTransactionFragment.TAG, StringHelpers.newStringBuilderFrom("deleteNote onFailure: ").append(throwable.getMessage()).toString());
   }

   /**
    * A successful response closes the screen; an error status is only logged.
    */
   public void onResponse(Call<Void> call, Response<Void> response) {
      if(!response.isSuccessful()) {
         Log.e(EditNoteToTransactionFragment.TAG, StringHelpers.newStringBuilderFrom("deleteNote onResponse: ").append(response.code()).toString());
         return;
      }
      AbstractActivity activity = (AbstractActivity)this.fragment.getActivity();
      // A detached fragment has no activity, so nothing is published and nothing is closed.
      if(activity == null) {
         return;
      }

      Intent intent = new Intent();
      // Returns the order id under the same extra key that AddNoteCallback uses, so the caller
      // handles a deletion like a save.
      intent.putExtra("com.parkeon-mpp.androidapp.order_id", this.fragment.orderId);
      // An empty string is published as the value of a note that was removed.
      this.fragment.getRepository().getAccountRepository().getCurrentTransactionNote().onNext("");
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
   }

   DeleteNoteCallback(EditNoteToTransactionFragment fragment) {
      this.fragment = fragment;
   }
}
