/*
 * Click handler that opens the system "app details" settings page for this app's package.
 */
package group.flowbird.mpp.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.text.StringHelpers;

final class AppSettingsOpenListener implements View.OnClickListener {
   final HKSummaryFragment fragment;

   public final void onClick(View it) {
      Intent intent = new Intent();
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      StringBuilder builder = StringHelpers.newStringBuilderFrom("package:");
      Context context = this.fragment.getContext();
      // Builds a "package:<name>" URI. If the fragment has no context, StringBuilder appends the
      // text "null", giving "package:null".
      intent.setData(Uri.parse(builder.append(context != null ? context.getPackageName() : null).toString()));
      // The three flags start the settings screen in its own task, keep it out of history and keep
      // it out of recents.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      this.fragment.startActivity(intent);
   }

   AppSettingsOpenListener(HKSummaryFragment fragment) {
      this.fragment = fragment;
   }
}
